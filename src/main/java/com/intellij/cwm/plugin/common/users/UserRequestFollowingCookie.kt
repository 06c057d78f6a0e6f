package com.intellij.cwm.plugin.common.users

// Marks following requests this client sends itself, so that their echo is not handled as a request from another user
object UserRequestFollowingCookie {
  private val depth = ThreadLocal.withInitial { 0 }

  val isLocalChange: Boolean get() = depth.get() > 0

  fun <T> using(action: () -> T): T {
    depth.set(depth.get() + 1)
    try {
      return action()
    }
    finally {
      depth.set(depth.get() - 1)
    }
  }
}
