/*
 * A user by id, with a display name and an int color bucket.
 */
package com.jetbrains.codeWithMe.model

data class RdUserModel(val userId: RdUserId, val name: String, val colorBucket: Int)
