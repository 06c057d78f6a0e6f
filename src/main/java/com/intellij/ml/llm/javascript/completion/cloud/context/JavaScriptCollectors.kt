/*
 * Names a fixed set of context-collection strategies; each constant wraps one ContextCollector
 * and, through Kotlin class delegation, forwards every ContextCollector call to it.
 */
package com.intellij.ml.llm.javascript.completion.cloud.context

import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineCommonStrategies
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.RecentlyViewedContextCollector

enum class JavaScriptCollectors(collector: ContextCollector) : ContextCollector by collector {
  Rag(CodeEngineCommonStrategies.fullLineRag(languageSet)),
  Iou(CodeEngineCommonStrategies.intersectionOverUnion(languageSet)),
  /**
   * Custom variants come from ComponentAware rather than CodeEngineCommonStrategies, with the same
   * languageSet.
   */
  CustomIou(ComponentAware.iou(languageSet)),
  CustomRag(ComponentAware.rag(languageSet)),
  File(ContextCollector.EMPTY),
  Recent(RecentlyViewedContextCollector),
  /**
   * Unlike the first four constants, this one is built without languageSet.
   */
  DirectoryRepomap(CodeEngineCommonStrategies.directoryRepomap()),
}
