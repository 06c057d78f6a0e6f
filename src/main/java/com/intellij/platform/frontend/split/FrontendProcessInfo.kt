package com.intellij.platform.frontend.split

// What this front-end process is: a controller drives a remote host without being a guest of a session
object FrontendProcessInfo {
  @JvmStatic
  val isController: Boolean
    get() = System.getProperty("frontend.process.controller").toBoolean()
}
