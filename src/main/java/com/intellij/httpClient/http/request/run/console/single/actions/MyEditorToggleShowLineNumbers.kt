package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.util.Key

class MyEditorToggleShowLineNumbers : HttpEditorFlagToggle("Show Line Numbers", KEY, false) {
  companion object {
    val KEY = Key.create<Boolean>("http.response.show.line.numbers")
  }
}
