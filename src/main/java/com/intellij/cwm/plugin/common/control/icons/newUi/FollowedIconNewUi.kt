/*
 * Gives the line icon a dashed outline with round caps and joins, 2 scaled pixels wide, dashes 4
 * apart with phase 3, rebuilt on every access.
 */
package com.intellij.cwm.plugin.common.control.icons.newUi

import com.intellij.ui.scale.JBUIScale
import java.awt.BasicStroke
import java.awt.Color

class FollowedIconNewUi(color: Color?, unscaledWidth: Int) : AbstractLineIcon(color, unscaledWidth) {
  private val borderWidth = JBUIScale.scale(2f)
  override val stroke: BasicStroke
    get() = BasicStroke(
      borderWidth,
      BasicStroke.CAP_ROUND,
      BasicStroke.JOIN_ROUND,
      2f,
      FloatArray(1) { 4f },
      3f
    )
}
