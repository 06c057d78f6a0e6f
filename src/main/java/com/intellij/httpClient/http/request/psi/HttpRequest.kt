package com.intellij.httpClient.http.request.psi

import com.intellij.psi.PsiElement

interface HttpRequest : PsiElement {
  // The script run before the request is sent, null when the request has none.
  fun getPreRequestHandler(): PsiElement?
}
