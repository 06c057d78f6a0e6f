package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color

fun getBackgroundColor(user: RdUserModel): Color = CodeWithMeColors.getColor(user)

// Dark text on light user colors, light text on dark ones
fun getForegroundColor(user: RdUserModel): Color {
  val c = getBackgroundColor(user)
  return if (c.red * 299 + c.green * 587 + c.blue * 114 > 150_000) Color.BLACK else Color.WHITE
}
