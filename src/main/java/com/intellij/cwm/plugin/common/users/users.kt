package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.jetbrains.codeWithMe.model.RdUserModel

fun RdUserModel.getClientId(): ClientId = ClientId(userId.clientIdValue)

fun RdUserModel.isHost(): Boolean = userId.clientIdValue == ClientId.localId.value

fun RdUserModel.isMe(): Boolean = userId.clientIdValue == ClientId.current.value

// The host among the other users; null on the host itself
fun UserManager.getHost(): RdUserModel? = users.firstOrNull { it.isHost() }
