// Stand-in for the thin client's permissions the host granted: run access as the host set it, yes by default.
package com.jetbrains.thinclient.services

class ThinClientPermissionHost {
  @Volatile var runAccess = true

  fun hasRunAccess(): Boolean = runAccess

  companion object {
    private val instance = ThinClientPermissionHost()

    fun getInstance(): ThinClientPermissionHost = instance
  }
}
