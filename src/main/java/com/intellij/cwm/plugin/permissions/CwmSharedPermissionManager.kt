/*
 * Keeps guest permissions per client in a map keyed by client id, falls back to a shared default
 * for clients with no entry, and notifies registered listeners whenever a client's permissions are
 * set.
 */
package com.intellij.cwm.plugin.permissions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener

// What a guest may do in the host's project
data class CwmClientPermissions(val editFiles: Boolean = false, val runAndDebug: Boolean = false, val terminal: Boolean = false)

// The guests' permissions per client, the new guests' default, and the listeners told of each change
@Service(Service.Level.PROJECT)
class CwmSharedPermissionManager {
  private val permissions = mutableMapOf<ClientId, CwmClientPermissions>()
  private val listeners = mutableListOf<SharedPermissionManagerListener>()

  var defaultPermissions = CwmClientPermissions()

  fun addListener(lifetime: Lifetime, listener: SharedPermissionManagerListener) {
    listeners.add(listener)
    // The listener is dropped when its lifetime ends, so callers need not remove it.
    lifetime.onTermination { listeners.remove(listener) }
  }

  /**
   * Clients with no entry follow defaultPermissions, so changing the default changes their
   * permissions too.
   */
  fun getClientPermissionModel(session: ClientProjectSession): CwmClientPermissions =
    permissions[session.clientId] ?: defaultPermissions

  fun setClientPermissions(session: ClientProjectSession, clientPermissions: CwmClientPermissions) {
    permissions[session.clientId] = clientPermissions
    // Iterates a copy so listeners may be added or removed during notification; listeners fire
    // even when the value is unchanged.
    listeners.toList().forEach { it.permissionsChanged() }
  }

  companion object {
    fun getInstance(project: Project): CwmSharedPermissionManager = project.service()
  }
}
