/*
 * Asks to follow the user with userId, with a force flag.
 */
package com.jetbrains.codeWithMe.model

data class RdUserFollowingRequest(val userId: RdUserId, val force: Boolean)
