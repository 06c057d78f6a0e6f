// Stand-in for the cloud completion's context collection strategy: its id and the path collectors it runs.
package com.intellij.ml.llm.completion.cloud.context.mainEditor

import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.files.model.FileSystemProvider

interface ContextCollector {
  val id: String

  fun <Path> pathCollectors(select: FileSystemProvider.Select<Path>, read: FileSystemProvider.Read<Path>): List<PathCollector<Path>> = emptyList()

  companion object {
    val EMPTY: ContextCollector = object : ContextCollector {
      override val id = "empty"
    }
  }
}
