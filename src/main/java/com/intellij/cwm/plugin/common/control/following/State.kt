/*
 * Lists a user's following states, including the stopped ones.
 */
package com.intellij.cwm.plugin.common.control.following

enum class State { NONE, FOLLOWING, FULL_SYNC, FOLLOWED_BY, FOLLOWING_STOPPED, FULL_SYNC_STOPPED }
