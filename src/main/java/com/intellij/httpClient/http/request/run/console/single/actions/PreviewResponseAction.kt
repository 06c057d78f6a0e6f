package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.util.Key

// Shows the response body rendered (HTML, images) instead of as text.
class PreviewResponseAction : HttpEditorFlagToggle("Preview Response", KEY, false) {
  companion object {
    val KEY = Key.create<Boolean>("http.response.preview")
  }
}
