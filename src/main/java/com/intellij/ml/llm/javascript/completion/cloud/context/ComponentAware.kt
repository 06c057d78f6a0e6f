package com.intellij.ml.llm.javascript.completion.cloud.context

import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.files.model.FileSystemProvider
import com.intellij.ml.llm.completion.cloud.context.mainEditor.CodeEngineCommonStrategies
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector

/**
 * Strategies that first add the files of the same component (Button.tsx beside Button.css, Button.test.ts), then the
 * files of the base strategy.
 */
object ComponentAware {
  fun iou(languages: Set<String>): ContextCollector = withComponentFiles("component-iou", CodeEngineCommonStrategies.intersectionOverUnion(languages))

  fun rag(languages: Set<String>): ContextCollector = withComponentFiles("component-rag", CodeEngineCommonStrategies.fullLineRag(languages))

  /**
   * The component a file belongs to: its name up to the first dot.
   */
  fun componentName(fileName: String): String = fileName.substringBefore('.')

  private fun withComponentFiles(id: String, base: ContextCollector) = object : ContextCollector {
    override val id = id

    override fun <Path> pathCollectors(select: FileSystemProvider.Select<Path>, read: FileSystemProvider.Read<Path>): List<PathCollector<Path>> =
      listOf(SameNameCollector(select, read, processFileName = ::componentName)) + base.pathCollectors(select, read)
  }
}
