/*
 * Holds the gray used as tooltip text color.
 */
package com.intellij.cwm.plugin.common.control

import java.awt.Color

object CWMDrawingData {
  val toolTipForeground: Color = Color(0x8C8C8C)
}
