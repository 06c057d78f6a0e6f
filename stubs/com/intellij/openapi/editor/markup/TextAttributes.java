// Stand-in for the platform's text attributes.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes {
  private Color myForegroundColor;
  private Color myBackgroundColor;
  private int myFontType;

  /**
   * Unlike the platform, whose constructor also takes an effect color and an effect type.
   */
  public TextAttributes(Color foregroundColor, Color backgroundColor, int fontType) {
    myForegroundColor = foregroundColor;
    myBackgroundColor = backgroundColor;
    myFontType = fontType;
  }

  public Color getForegroundColor() { return myForegroundColor; }
  public void setForegroundColor(Color color) { myForegroundColor = color; }
  public Color getBackgroundColor() { return myBackgroundColor; }
  public void setBackgroundColor(Color color) { myBackgroundColor = color; }
  public int getFontType() { return myFontType; }
}
