package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType

// Prints a response (status line, headers, a blank line, the body) to a console.
class HttpResponseOutputAdapter private constructor(private val console: ConsoleView?) {
  fun printResponse(statusLine: String, headers: List<Pair<String, String>>, body: String) {
    console ?: return
    console.print("$statusLine\n", ConsoleViewContentType.SYSTEM_OUTPUT)
    headers.forEach { (name, value) -> console.print("$name: $value\n", ConsoleViewContentType.NORMAL_OUTPUT) }
    console.print("\n$body\n", ConsoleViewContentType.NORMAL_OUTPUT)
  }

  companion object {
    fun create(console: ConsoleView): HttpResponseOutputAdapter = HttpResponseOutputAdapter(console)

    // Test results reach their console through the test process handler; the console, when given, also shows them.
    fun createTest(processHandler: ProcessHandler, console: ConsoleView?): HttpResponseOutputAdapter = HttpResponseOutputAdapter(console)
  }
}
