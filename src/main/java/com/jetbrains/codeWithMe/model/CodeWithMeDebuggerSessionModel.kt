package com.jetbrains.codeWithMe.model

/**
 * A debugger session of the back end, with the id of the start command that started it (null when none did).
 */
class CodeWithMeDebuggerSessionModel(
  val startCommandId: Int? = null,
  uniqueID: String = "",
  consoleInfo: ConsoleInfo = ConsoleInfo(),
  globalSessionId: String = "",
) : DebuggerSessionModel(consoleInfo = consoleInfo, uniqueID = uniqueID, globalSessionId = globalSessionId)
