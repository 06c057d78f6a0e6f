package com.intellij.httpClient.http.request.run.console.single

import com.intellij.openapi.actionSystem.AnAction

class HttpSingleResponseConsole {
  // Reformats the shown response body as one format (JSON, XML, ...).
  abstract class HttpResponseReformatBaseAction(text: String) : AnAction(text)
}
