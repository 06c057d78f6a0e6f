/*
 * Suspending extension that passes the user manager and lifetime straight to the pane's update.
 */
package com.intellij.cwm.plugin.common.control.oldUi

import com.intellij.cwm.plugin.common.users.UserManager
import com.jetbrains.rd.util.lifetime.Lifetime

internal suspend fun CWMCirclesPane.showUpdate(userManager: UserManager?, lifetime: Lifetime) {
  this.update(userManager, lifetime)
}
