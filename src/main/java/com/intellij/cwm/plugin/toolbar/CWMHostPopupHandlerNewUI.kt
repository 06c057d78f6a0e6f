/*
 * Maps guest permission sets to three modes and builds the combo box that shows and edits the
 * default permissions of CwmSharedPermissionManager.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.permissions.CwmClientPermissions
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import java.awt.Color
import javax.swing.DefaultComboBoxModel
import javax.swing.Icon

object CWMHostPopupHandlerNewUI {
  val GREEN_BUTTON_BG = Color(0x5FB865)
  val GREEN_BUTTON_FG: Color = Color.WHITE

  /**
   * Each mode carries its icon and the exact permissions it grants; READ_ONLY grants none.
   */
  enum class PermissionMode(val icon: Icon, val permissions: CwmClientPermissions) {
    READ_ONLY(AllIcons.CodeWithMe.CwmReadOnly, CwmClientPermissions()),
    EDIT_FILES(AllIcons.CodeWithMe.CwmEdit, CwmClientPermissions(editFiles = true)),
    FULL_ACCESS(AllIcons.CodeWithMe.CwmAccess, CwmClientPermissions(editFiles = true, runAndDebug = true, terminal = true))
  }

  // Full access needs every permission; edit rights alone make the edit mode
  fun CwmClientPermissions.toMode(): PermissionMode = when {
    // A set with editFiles and terminal but no runAndDebug falls to EDIT_FILES; runAndDebug or
    // terminal without editFiles falls to READ_ONLY.
    editFiles && runAndDebug && terminal -> PermissionMode.FULL_ACCESS
    editFiles -> PermissionMode.EDIT_FILES
    else -> PermissionMode.READ_ONLY
  }

  // The permissions new guests get; choosing a mode sets them
  fun createPermissionsCombobox(event: AnActionEvent, project: Project): ComboBox<Any?> {
    val manager = CwmSharedPermissionManager.getInstance(project)
    return ComboBox<Any?>(DefaultComboBoxModel(PermissionMode.entries.toTypedArray<Any?>())).apply {
      // Preselects the mode that toMode derives from the current default.
      item = manager.defaultPermissions.toMode()
      // Picking a mode overwrites the default with that mode's whole set; a non-mode item is
      // ignored.
      addActionListener { (item as? PermissionMode)?.let { manager.defaultPermissions = it.permissions } }
    }
  }
}
