/*
 * Defines a line breakpoint type with an empty title, no properties object and an animated enabled
 * icon. Whether a breakpoint may be placed is decided only by JR.z.H(). When a breakpoint of this
 * type already sits at the requested file and line, computeVariants offers just a
 * TemporaryLineBreakpointVariant, and otherwise it falls back to the default variants.
 */
package com.intellij.platform.execution.frontend.split.debugger.breakpoint

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.AnimatedIcon
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import com.jetbrains.thinclient.J.JR
import javax.swing.Icon

/**
 * Temporary line breakpoint type shown with an animated icon.
 *
 * See [TemporaryLineBreakpointVariant].
 */
internal class TemporaryLineBreakpointType : XLineBreakpointType<XBreakpointProperties<*>>(
  "ThinClientTempBreakpointType",
  "",
) {
  /**
   * Returning null means breakpoints of this type carry no properties.
   */
  override fun createBreakpointProperties(file: VirtualFile, line: Int): XBreakpointProperties<*>? {
    return null
  }

  override fun canPutAt(file: VirtualFile, line: Int, project: Project): Boolean {
    return JR.z.H()
  }

  override fun getEnabledIcon(): Icon {
    // A new animated icon instance is created on every call.
    return AnimatedIcon.Default()
  }

  override fun computeVariants(project: Project, position: XSourcePosition): List<XLineBreakpointType<XBreakpointProperties<*>>.XLineBreakpointVariant?> {
    // When a temporary breakpoint already exists at this position, offer only the temporary variant
    val breakpoints = XDebuggerManager.getInstance(project).breakpointManager.allBreakpoints
    if (breakpoints.any {
        it is XLineBreakpoint<*> &&
        it.type is TemporaryLineBreakpointType &&
        it.fileUrl == position.file.url &&
        it.line == position.line
      }) {
      return listOf(TemporaryLineBreakpointVariant(this, position))
    }
    return super.computeVariants(project, position)
  }
}
