// Stand-in for the platform's color helpers.
package com.intellij.ui

import java.awt.Color

object ColorUtil {
  @JvmStatic fun toHex(c: Color): String = String.format("%02x%02x%02x", c.red, c.green, c.blue)
}
