package com.intellij.httpClient.http.request.run

import com.intellij.execution.process.ProcessHandler

// Runs one request; the response handler script, when there is one, runs under its own handler.
class HttpClientRequestProcessHandler(private val postProcessorHandler: ProcessHandler?) : ProcessHandler() {
  @Volatile private var terminated = false

  fun getPostProcessorHandler(): ProcessHandler? = postProcessorHandler

  override fun destroyProcess() {
    terminated = true
    postProcessorHandler?.destroyProcess()
  }

  override fun isProcessTerminated(): Boolean = terminated
}
