// Stand-in for the thin client's process handler of a process that runs on the back end.
package com.jetbrains.thinclient

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.project.Project

class ThinClientFakeProcessHandler(val project: Project) : ProcessHandler() {
  var isProcessTerminating = false
    private set

  override fun destroyProcess() {
    isProcessTerminating = true
  }

  override fun isProcessTerminated(): Boolean = false
}
