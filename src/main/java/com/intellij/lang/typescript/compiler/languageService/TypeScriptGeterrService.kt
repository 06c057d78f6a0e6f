/*
 * Gathers TypeScript diagnostics for a file by giving each waiting request its own channel, which
 * the language service's diagnostic events fill. geterr asks the service for diagnostics on the
 * requested file and on every file that still has waiters, while getGeterrResultsFuture only waits
 * for results of a request already in flight. Each waiter keeps one error list per
 * DiagnosticEventKind and finishes once every kind has arrived, all within timeout milliseconds,
 * else with null.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.JSLanguageServiceTracerUtil
import com.intellij.lang.javascript.service.normalizedNameAndPath
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.GeterrRequest
import com.intellij.openapi.components.Service
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.withTimeoutOrNull
import java.util.EnumMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
class TypeScriptGeterrService(val project: Project, val cs: CoroutineScope) {

  /**
   * Each file maps to the channels of its waiting requests. A file's entry is dropped when its
   * last channel goes, so the keys are exactly the files still awaited.
   */
  private val myPendingChannels = ConcurrentHashMap<VirtualFile, List<Channel<ReceivedDiagnosticInfo>>>()


  fun geterr(file: PsiFile, delay: Int, timeout: Int, service: JSLanguageServiceBase): CompletableFuture<List<JSAnnotationError>?>? {
    return doGeterr(file, timeout) {
      // request diagnostics for every file that is awaited, plus the requested one
      val platformIndependentFiles = (myPendingChannels.keys + file.virtualFile).distinct().mapNotNull { vf ->
        normalizedNameAndPath(vf)?.let { LocalFilePath.asLocalFilePath(it) }
      }.toTypedArray()
      blockingContext {
        service.sendCommand(GeterrRequest(platformIndependentFiles, delay))
      }
    }

  }

  fun getGeterrResultsFuture(file: PsiFile, timeout: Int): CompletableFuture<List<JSAnnotationError>?>? = doGeterr(file, timeout)

  /**
   * Returns null when the file has no document. The channel is registered before sendRequest runs,
   * so events that arrive right after the command are not lost.
   */
  private fun doGeterr(file: PsiFile, timeout: Int, sendRequest: suspend () -> Unit = {}): CompletableFuture<List<JSAnnotationError>?>? {
    val traceSpan = JSLanguageServiceTracerUtil.traceSpanBuilder(javaClass, "geterr").startSpan()
    val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return null
    // A later stamp means the text changed and the diagnostics no longer match it.
    val timestampOnRequest = document.modificationStamp
    // With unlimited capacity, trySend only fails once the channel is closed.
    val channel = Channel<ReceivedDiagnosticInfo>(Channel.UNLIMITED)
    val virtualFile = file.virtualFile
    myPendingChannels.compute(virtualFile) { _, channels ->
      (channels ?: emptyList()) + channel
    }
    return cs.async {
      withTimeoutOrNull(timeout.toLong()) {
        // Sending inside withTimeout means a slow send also counts against the timeout.
        traceSpan.makeCurrent().use { sendRequest() }
        val kindToErrors = EnumMap<DiagnosticEventKind, List<JSAnnotationError>>(DiagnosticEventKind::class.java)
        for (currentErrorCycleInfo in channel) {
          if (document.modificationStamp > timestampOnRequest) {
            // document was modified after the request
            return@withTimeoutOrNull null
          }
          // A repeated kind replaces the earlier list for that kind.
          kindToErrors[currentErrorCycleInfo.kind] = currentErrorCycleInfo.errors
          if (kindToErrors.size == DiagnosticEventKind.entries.size) break
        }
        kindToErrors.values.flatten()
      }
    }.apply {
      // Runs on success, timeout or cancellation, so the channel is always unregistered.
      invokeOnCompletion {
        channel.close()
        myPendingChannels.compute(virtualFile) { _, channels ->
          (channels!! - channel).takeIf { it.isNotEmpty() }
        }
        traceSpan.end()
      }
    }.asCompletableFuture()


  }

  fun receivedDiagnosticInfo(file: VirtualFile, kind: DiagnosticEventKind, errors: List<JSAnnotationError>) {
    val info = ReceivedDiagnosticInfo(kind, errors)
    // Events for files with no waiters are dropped.
    myPendingChannels[file]?.forEach { it.trySend(info) }
  }

  private class ReceivedDiagnosticInfo(val kind: DiagnosticEventKind, val errors: List<JSAnnotationError>)


}
