/*
 * Project-wide registry of breakpoints keyed by their back-end integer id, backed by a concurrent
 * map.
 */
package com.intellij.platform.execution.frontend.split.debugger.breakpoint

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.breakpoints.XBreakpoint
import java.util.concurrent.ConcurrentHashMap

/**
 * The project's breakpoints by the id the back end knows them by.
 */
@Service(Service.Level.PROJECT)
class ThinClientBreakpointHost(val project: Project) {
  private val breakpoints = ConcurrentHashMap<Int, XBreakpoint<*>>()

  /**
   * Null for an id that was never registered.
   */
  fun getBreakpointById(id: Int): XBreakpoint<*>? = breakpoints[id]

  fun registerBreakpoint(id: Int, breakpoint: XBreakpoint<*>) {
    // Registering an id again replaces the earlier breakpoint; nothing here removes entries.
    breakpoints[id] = breakpoint
  }

  companion object {
    fun getInstance(project: Project): ThinClientBreakpointHost = project.service()
  }
}
