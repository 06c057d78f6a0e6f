/*
 * Builds highlighting passes that fetch errors from a JavaScript language service, one pass per
 * file and document. Subclasses supply the service and its name. Every pass made by one factory
 * gets the same state holder, so a calculation cached by one pass is visible to the next.
 * Disposing the factory clears that holder. The companion helper registers a factory with the
 * editor's pass registrar.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile

abstract class JSLanguageServiceHighlightingPassFactory : Disposable, TextEditorHighlightingPassFactory {
  override fun createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass? {
    return createHighlightingPass(file, editor.document)
  }

  fun createHighlightingPass(file: PsiFile, document: Document): TextEditorHighlightingPass? {
    // Files that are neither JS nor XML get no pass; returning null makes the platform skip this
    // factory for them.
    if (!isAcceptablePsiFile(file)) return null
    // May be null; it is handed to the pass unchanged.
    val service = getService(file)
    return JSLanguageServiceHighlightingPass(file.project,
                                             service,
                                             file,
                                             mySharedCalcHolder,
                                             document,
                                             getServiceName())
  }

  protected abstract fun getService(file: PsiFile): JSLanguageService?
  protected fun isAcceptablePsiFile(file: PsiFile): Boolean = file is JSFile || file is XmlFile
  protected abstract fun getServiceName(): String

  /**
   * One holder per factory instance, shared by all its passes and emptied only on dispose or
   * through the holder's own reset methods.
   */
  private val mySharedCalcHolder: JSLanguageServiceHighlightingStateHolder = JSLanguageServiceHighlightingStateHolder()
  override fun dispose() {
    mySharedCalcHolder.reset()
  }

  companion object {
    @JvmStatic
    fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, factory: JSLanguageServiceHighlightingPassFactory) {
      // With the registry flag on, no run-after ids are given; otherwise the pass waits for the
      // single id listed here.
      registrar.registerTextEditorHighlightingPass(factory,
                                                   if (Registry.`is`("typescript.service.geterr.enabled"))
                                                     null
                                                   else
                                                     intArrayOf(4),
                                                   null, true, -1)
    }
  }
}
