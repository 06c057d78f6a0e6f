package com.intellij.cwm.plugin.common.control.following

// Marks tool windows opened by following rather than by the user
object CodeWithMeToolWindowCookie {
  private val depth = ThreadLocal.withInitial { 0 }

  val isAutoOpen: Boolean get() = depth.get() > 0

  fun autoOpen(action: () -> Unit) {
    depth.set(depth.get() + 1)
    try {
      action()
    }
    finally {
      depth.set(depth.get() - 1)
    }
  }
}
