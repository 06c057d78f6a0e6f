// Stand-in for the cloud completion's common strategies: inert collectors with their ids.
package com.intellij.ml.llm.completion.cloud.context.mainEditor

object CodeEngineCommonStrategies {
  fun fullLineRag(languages: Set<String>): ContextCollector = strategy("rag")
  fun intersectionOverUnion(languages: Set<String>): ContextCollector = strategy("iou")
  fun directoryRepomap(): ContextCollector = strategy("directory-repomap")

  private fun strategy(id: String) = object : ContextCollector {
    override val id = id
  }
}
