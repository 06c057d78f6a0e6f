/*
 * Pairs a user with a changeable flag that says whether the user is connected.
 */
package com.intellij.cwm.plugin.common.users

import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.Property

class ConnectableUser(val user: RdUserModel, val connected: Property<Boolean>)
