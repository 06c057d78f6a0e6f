/*
 * Debugger editors build in-memory documents from an expression's text and tag each one with the
 * provider's kind through user data. The kind can later be read back from the document.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.xdebugger.XExpression
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.EvaluationMode
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider

/**
 * Marks the documents that the thin client's debugger editors create with the kind of provider that made them.
 */
abstract class ThinClientEditorsProviderBase(private val providerKind: String) : XDebuggerEditorsProvider() {
  /**
   * The source position and evaluation mode are not used; only the expression text goes into the
   * document.
   */
  override fun createDocument(project: Project, expression: XExpression, sourcePosition: XSourcePosition?, mode: EvaluationMode): Document =
    DocumentImpl(expression.expression).also { setProviderKind(it, providerKind) }

  companion object {
    private val PROVIDER_KIND = Key.create<String>("ThinClientEditorsProviderBase.providerKind")

    /**
     * Null for documents not tagged through this class.
     */
    fun getProviderKind(document: Document): String? = document.getUserData(PROVIDER_KIND)

    /**
     * Passing null clears the tag.
     */
    fun setProviderKind(document: Document, kind: String?) = document.putUserData(PROVIDER_KIND, kind)
  }
}
