/*
 * Names the user a following moves from and the user it moves to.
 */
package com.jetbrains.codeWithMe.model

data class RdFollowingRetarget(val fromUser: RdUserModel, val toUser: RdUserModel)
