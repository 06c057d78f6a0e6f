// Stand-in for the platform's text attributes.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public class SimpleTextAttributes {
  public static final int STYLE_PLAIN = Font.PLAIN;
  public static final int STYLE_BOLD = Font.BOLD;
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
  /**
   * A fixed grey here; the platform takes the theme's inactive text colour.
   */
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);

  private final int myStyle;
  private final Color myFgColor;
  private final Color myBgColor;
  private final Color myWaveColor;

  public SimpleTextAttributes(int style, Color fgColor) { this(style, fgColor, null, null); }

  public SimpleTextAttributes(int style, Color fgColor, Color bgColor, Color waveColor) {
    myStyle = style;
    myFgColor = fgColor;
    myBgColor = bgColor;
    myWaveColor = waveColor;
  }

  public int getStyle() { return myStyle; }

  public Color getFgColor() { return myFgColor; }

  public Color getBgColor() { return myBgColor; }

  /** A style of -1 and null colours keep this one's. */
  public SimpleTextAttributes derive(int style, Color fg, Color bg, Color wave) {
    return new SimpleTextAttributes(style == -1 ? myStyle : style, fg != null ? fg : myFgColor, bg != null ? bg : myBgColor,
                                    wave != null ? wave : myWaveColor);
  }
}
