package com.intellij.httpClient.http.request.run.console

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.httpClient.http.request.run.console.single.actions.MyShowRequestMethodToggle

// Prints a response (the request line unless its editor's option hides it, status line, headers, a blank line, the body) to a console.
class HttpResponseOutputAdapter private constructor(private val console: ConsoleView?) {
  fun printResponse(statusLine: String, headers: List<Pair<String, String>>, body: String, requestLine: String? = null) {
    console ?: return
    if (requestLine != null && (console as? ConsoleViewImpl)?.editor?.getUserData(MyShowRequestMethodToggle.KEY) != false) {
      console.print("$requestLine\n", ConsoleViewContentType.SYSTEM_OUTPUT)
    }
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
