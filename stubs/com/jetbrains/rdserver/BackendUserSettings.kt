// Stand-in for the remote-development host's user settings: the host user's name.
package com.jetbrains.rdserver

object BackendUserSettings {
  @JvmStatic fun getHostUserName(): String = System.getProperty("user.name") ?: "Host"
}
