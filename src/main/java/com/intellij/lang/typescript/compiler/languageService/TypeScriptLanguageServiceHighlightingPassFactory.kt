/*
 * Plugs the TypeScript language service into editor highlighting. The service is fetched from the
 * file's project on each call rather than cached. When registered as a pass factory, a new
 * instance is made for the project and registered with Disposer under that project, so it is
 * disposed along with the project. That instance is then handed to the base registration.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeHighlighting.TextEditorHighlightingPassFactoryRegistrar
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.highlighting.JSLanguageServiceHighlightingPassFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiFile

/**
 * Highlights with the project's TypeScript language service, when one is registered.
 */
class TypeScriptLanguageServiceHighlightingPassFactory : JSLanguageServiceHighlightingPassFactory(), TextEditorHighlightingPassFactoryRegistrar {
  override fun getService(file: PsiFile): JSLanguageService? = file.project.getService(JSLanguageService::class.java)

  override fun getServiceName(): String = "TypeScript"

  override fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, project: Project) {
    val factory = TypeScriptLanguageServiceHighlightingPassFactory()
    Disposer.register(project, factory)
    registerHighlightingPassFactory(registrar, factory)
  }
}
