// Stand-in for the platform's HiDPI scale helpers (scale 1).
package com.intellij.util.ui;

public final class JBUI {
  public static float pixScale() { return 1f; }

  public static float pixScale(float value) { return value * pixScale(); }
}
