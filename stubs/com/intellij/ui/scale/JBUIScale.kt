// Stand-in for the platform's UI scale (scale 1).
package com.intellij.ui.scale

object JBUIScale {
  @JvmStatic fun scale(f: Float): Float = f
  @JvmStatic fun scale(i: Int): Int = i
}
