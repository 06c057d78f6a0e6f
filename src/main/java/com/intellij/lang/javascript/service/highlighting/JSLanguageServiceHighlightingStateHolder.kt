/*
 * Caches, per file, a pending error computation with the document stamp it began at. A concurrent
 * weak map holds the entries, so files no longer referenced elsewhere drop out.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.psi.PsiFile
import com.intellij.util.containers.ContainerUtil
import java.util.concurrent.Future

class JSLanguageServiceHighlightingStateHolder {
  data class CalcState(val future: Future<List<JSAnnotationError>?>, val docTimeStamp: Long)

  private val myHolder: MutableMap<PsiFile, CalcState> = ContainerUtil.createConcurrentWeakMap()

  @Volatile
  var isInitialized: Boolean = false
    private set

  fun getState(file: PsiFile): CalcState? = myHolder.get(file)

  /**
   * A null state removes the file's entry, but still marks the holder initialized.
   */
  fun saveState(file: PsiFile, state: CalcState?) {
    isInitialized = true
    state ?: reset(file)
    state ?: return
    myHolder.put(file, state)
  }

  fun reset(file: PsiFile) {
    myHolder.remove(file)
  }

  fun reset() {
    myHolder.clear()
  }
}
