package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.Key

/**
 * Marks the documents that the thin client's debugger editors create with the kind of provider that made them.
 */
abstract class ThinClientEditorsProviderBase {
  companion object {
    private val PROVIDER_KIND = Key.create<String>("ThinClientEditorsProviderBase.providerKind")

    fun getProviderKind(document: Document): String? = document.getUserData(PROVIDER_KIND)

    fun setProviderKind(document: Document, kind: String?) = document.putUserData(PROVIDER_KIND, kind)
  }
}
