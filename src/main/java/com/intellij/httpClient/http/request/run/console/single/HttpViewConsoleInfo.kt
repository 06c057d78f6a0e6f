/*
 * Pairs a response console view with the adapter that prints responses into it.
 */
package com.intellij.httpClient.http.request.run.console.single

import com.intellij.execution.ui.ConsoleView
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter

class HttpViewConsoleInfo(val view: ConsoleView, val printer: HttpResponseOutputAdapter)
