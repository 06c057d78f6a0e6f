package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.ViewableMap

/**
 * The back end's debugger as the front end sees it: a call that starts a session of a run configuration, and the
 * running sessions by id.
 */
class CodeWithMeDebuggerModel {
  val startCommand = RdCall<StartCommandArg, StartCommandResult>()
  val sessions = ViewableMap<Int, CodeWithMeDebuggerSessionModel>()
}

/** Start the configuration with this unique id; the session that starts carries the command id. */
data class StartCommandArg(val configurationId: String, val startCommandId: Int, val initialSessionData: InitialSessionData)

data class InitialSessionData(val breakpointsMuted: Boolean)

data class StartCommandResult(val success: Boolean)

val IProtocol.codeWithMeDebuggerModel: CodeWithMeDebuggerModel
  get() = getOrCreateExtension(CodeWithMeDebuggerModel::class) { CodeWithMeDebuggerModel() }
