/*
 * Lets a user model give its own background color.
 */
package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color

fun RdUserModel.getBackgroundColor(): Color = getBackgroundColor(this)
