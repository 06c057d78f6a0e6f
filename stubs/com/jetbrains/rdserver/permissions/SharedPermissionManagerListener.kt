// Stand-in for the remote-development host's listener of guest permission changes.
package com.jetbrains.rdserver.permissions

interface SharedPermissionManagerListener {
  fun permissionsChanged()
}
