// Stand-in for the platform's UI scaling and theme helpers (scale 1).
package com.intellij.util.ui

import java.awt.Color

object JBUI {
  @JvmStatic fun scale(i: Int): Int = i

  object CurrentTheme {
    object Validator {
      @JvmStatic fun warningBackgroundColor(): Color = Color(0xFFF5E1)
    }
  }
}
