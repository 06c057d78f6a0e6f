package com.intellij.httpClient.http.request.run.console.single

import com.intellij.ui.JBSplitter

// The response on top, the input area (when shown) below it.
internal class MySplitter : JBSplitter(true, 0.8f)
