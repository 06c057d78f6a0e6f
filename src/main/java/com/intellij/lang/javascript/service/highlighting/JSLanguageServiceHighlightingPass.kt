/*
 * Highlighting pass that turns a language service's diagnostics into highlight infos. Collection
 * takes the holder's calculation for the current document stamp, or starts and saves a new one. It
 * then waits up to five seconds for the result. Line and column positions are clamped into the
 * document, and the infos reach the editor only through getInfos.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.typescript.compiler.languageService.TypeScriptGeterrService
import com.intellij.openapi.editor.Document
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFile
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Asks the service for the file's errors (through geterr when typescript.service.geterr.enabled is on) and turns them
 * into highlights. A calculation started for the same document stamp is reused from the shared holder.
 */
class JSLanguageServiceHighlightingPass(project: Project,
                                        private val service: JSLanguageService?,
                                        private val file: PsiFile,
                                        private val holder: JSLanguageServiceHighlightingStateHolder,
                                        document: Document,
                                        private val serviceName: String) : TextEditorHighlightingPass(project, document) {
  /**
   * Stays empty when collection times out or no calculation exists.
   */
  private var infos: List<HighlightInfo> = emptyList()

  override fun doCollectInformation(progress: ProgressIndicator) {
    val stamp = myDocument.modificationStamp
    // A saved state for an older stamp is ignored and replaced; if no calculation can start, the
    // pass returns with no infos.
    val state = holder.getState(file)?.takeIf { it.docTimeStamp == stamp }
                ?: startCalculation()?.let { JSLanguageServiceHighlightingStateHolder.CalcState(it, stamp) }?.also { holder.saveState(file, it) }
                ?: return
    val errors = try {
      state.future.get(TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
    }
    catch (e: TimeoutException) {
      // A timeout keeps the saved state, so the next pass at the same stamp waits on the same
      // future again.
      return
    }
    catch (e: Exception) {
      // Any other failure drops the saved state, so the next pass starts a new calculation; this
      // pass shows nothing.
      holder.reset(file)
      null
    }
    infos = errors.orEmpty().map(::toHighlightInfo)
  }

  private fun startCalculation() =
    if (Registry.`is`("typescript.service.geterr.enabled") && service is JSLanguageServiceBase)
      myProject.getService(TypeScriptGeterrService::class.java).geterr(file, 0, TIMEOUT_MS, service)
    else service?.highlight(file)

  private fun toHighlightInfo(error: JSAnnotationError): HighlightInfo {
    val length = myDocument.textLength
    fun offset(line: Int, column: Int) =
      if (line >= myDocument.lineCount) length else (myDocument.getLineStartOffset(line) + column).coerceAtMost(length)
    val severity = when (error.category) {
      JSAnnotationError.ERROR_CATEGORY -> HighlightSeverity.ERROR
      JSAnnotationError.WARNING_CATEGORY -> HighlightSeverity.WARNING
      else -> HighlightSeverity.WEAK_WARNING
    }
    val start = offset(error.line, error.column)
    // The end is raised to at least the start, so an end before the start gives an empty range.
    return HighlightInfo(severity, start, offset(error.endLine, error.endColumn).coerceAtLeast(start), "$serviceName: ${error.description}")
  }

  override fun doApplyInformationToEditor() {}

  override fun getInfos(): List<HighlightInfo> = infos

  companion object {
    private const val TIMEOUT_MS = 5000
  }
}
