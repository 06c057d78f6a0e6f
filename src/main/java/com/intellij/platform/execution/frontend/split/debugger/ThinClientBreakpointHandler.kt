package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XBreakpointType
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Handles the breakpoints of one type for the session; they live on the back end, so nothing is done here.
 */
@Suppress("UNCHECKED_CAST")
class ThinClientBreakpointHandler(type: XBreakpointType<*, *>) :
  XBreakpointHandler<XBreakpoint<*>>(type.javaClass as Class<out XBreakpointType<XBreakpoint<*>, *>>)

internal object BreakPointsHandlerKeeper {
  /** Keeps one handler per registered breakpoint type in the list for as long as the lifetime lasts. */
  fun keepBreakpointHandlers(handlers: MutableList<ThinClientBreakpointHandler>, lifetime: Lifetime) {
    val kept = XBreakpointType.EXTENSION_POINT_NAME.extensionList.map(::ThinClientBreakpointHandler)
    handlers.addAll(kept)
    lifetime.onTermination { handlers.removeAll(kept) }
  }
}

/** Stands for the breakpoint the back end stopped on, which the front end does not know. */
internal class StubBreakpoint : XBreakpoint<XBreakpointProperties<*>>
