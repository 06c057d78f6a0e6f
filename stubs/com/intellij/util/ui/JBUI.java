// Stand-in for the platform's HiDPI scale helpers (scale 1).
package com.intellij.util.ui;

public final class JBUI {
  public static float pixScale() { return 1f; }

  public static float pixScale(float value) { return value * pixScale(); }

  public static int scale(int i) { return i; }

  public static final class CurrentTheme {
    public static final class Validator {
      /**
       * Fixed here; the platform's color follows the current theme.
       */
      public static java.awt.Color warningBackgroundColor() { return new java.awt.Color(0xFFF5E1); }
    }
  }
}
