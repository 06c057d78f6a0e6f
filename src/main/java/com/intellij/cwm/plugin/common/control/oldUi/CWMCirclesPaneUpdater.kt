/*
 * Wraps a pane, its user manager and a lifetime so that the update runs as a plain call.
 */
package com.intellij.cwm.plugin.common.control.oldUi

import com.intellij.cwm.plugin.common.users.UserManager
import com.jetbrains.rd.util.lifetime.Lifetime

internal class CWMCirclesPaneUpdater(
  private val pane: CWMCirclesPane,
  private val userManager: UserManager,
  private val lifetime: Lifetime,
) {
  operator fun invoke() {
    pane.update(userManager, lifetime)
  }
}
