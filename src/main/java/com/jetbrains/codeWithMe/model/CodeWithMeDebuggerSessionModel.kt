package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Signal

class CodeWithMeDebuggerSessionModel {
  val changeFrame = Signal<Int>()
}
