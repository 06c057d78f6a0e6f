package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.build.ViewManager
import com.intellij.xdebugger.frame.XValueMarkerProvider
import com.jetbrains.rd.util.lifetime.Lifetime

/** Editors of watches and evaluated expressions; their documents are bound to the back end's. */
class ThinClientWatchEditorsProvider : ThinClientEditorsProviderBase("watch")

/** Marks of values; the marks live as long as the session. */
class ThinClientValueMarker(val lifetime: Lifetime) : XValueMarkerProvider<ThinClientNamedValue, String>(ThinClientNamedValue::class.java)

/** The build view of a debug session's external-system task. */
class BuildViewManager : ViewManager
