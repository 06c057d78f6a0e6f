package com.intellij.cwm.plugin.common.toolbar

import com.jetbrains.codeWithMe.model.RdUserModel

object CodeWithMeUsersGroup {
  fun getName(user: RdUserModel): String = user.name

  fun getAdditionText(user: RdUserModel, text: String?): String? = text

  // The name followed by the addition in parentheses; as HTML when asked
  fun getNameWithInfo(user: RdUserModel, additionText: String?, html: Boolean): String {
    val name = getName(user)
    if (additionText.isNullOrEmpty()) return name
    return if (html) "<html>$name <i>($additionText)</i></html>" else "$name ($additionText)"
  }
}
