// Stand-in for the platform's colour helpers.
package com.intellij.ui;

import java.awt.Color;

public final class ColorUtil {
  /** Each tone darkens by a factor of 0.9; alpha is kept. */
  public static Color darker(Color color, int tones) {
    double f = Math.pow(0.9, tones);
    return new Color((int)(color.getRed() * f), (int)(color.getGreen() * f), (int)(color.getBlue() * f), color.getAlpha());
  }

  public static String toHex(Color c) { return String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()); }
}
