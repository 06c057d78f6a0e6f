/*
 * Toggle whose key, on by default, decides whether the response printer shows the request line.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.util.Key

class MyShowRequestMethodToggle : HttpEditorFlagToggle("Show Request Method", KEY, true) {
  companion object {
    val KEY = Key.create<Boolean>("http.response.show.request.method")
  }
}
