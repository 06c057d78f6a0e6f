/*
 * Describes a user circle: its component, the user shown, its follow state, and an update from a
 * user's model, properties and lifetime.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

interface IRdUserCircle {
  val view: JComponent
  val userModel: RdUserModel?
  var state: Circle.CircleState

  fun update(userModel: RdUserModel, project: Project?, userProperties: RdUserProperties?, lifetime: Lifetime?)
}
