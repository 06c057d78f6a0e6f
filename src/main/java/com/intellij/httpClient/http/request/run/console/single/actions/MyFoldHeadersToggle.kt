package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.util.Key

class MyFoldHeadersToggle : HttpEditorFlagToggle("Fold Headers", KEY, false) {
  companion object {
    val KEY = Key.create<Boolean>("http.response.fold.headers")
  }
}
