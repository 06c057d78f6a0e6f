// Stand-in for the thin client's conversion of a console content type model.
package com.jetbrains.thinclient

import com.intellij.execution.ui.ConsoleViewContentType
import com.jetbrains.rd.ide.model.ConsoleContentTypeModel

fun ConsoleContentTypeModel.fromModel(): ConsoleViewContentType = when (name) {
  "ERROR_OUTPUT" -> ConsoleViewContentType.ERROR_OUTPUT
  "SYSTEM_OUTPUT" -> ConsoleViewContentType.SYSTEM_OUTPUT
  else -> ConsoleViewContentType.NORMAL_OUTPUT
}
