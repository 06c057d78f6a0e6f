/*
 * Builds the menu action that removes a user from an unattended session by firing the session's
 * kick signal with that user's id; its label is read from the common bundle.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

internal fun createKickAction(session: ThinClientUnattendedHostControlHost.UnattendedSession, user: RdUserModel): AnAction =
  object : AnAction(CodeWithMeCommonBundle.messagePointer("cwm.action.kick")) {
    override fun actionPerformed(e: AnActionEvent) = session.kick.fire(user.userId)
  }
