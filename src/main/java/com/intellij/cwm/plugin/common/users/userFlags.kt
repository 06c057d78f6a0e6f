/*
 * Gives the user checks as properties; isOwner runs the same check as isHost.
 */
package com.intellij.cwm.plugin.common.users

import com.jetbrains.codeWithMe.model.RdUserModel

val RdUserModel.isMe: Boolean get() = isMe()

val RdUserModel.isHost: Boolean get() = isHost()

val RdUserModel.isOwner: Boolean get() = isHost()
