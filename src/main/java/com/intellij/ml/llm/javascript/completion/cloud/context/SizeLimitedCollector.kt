package com.intellij.ml.llm.javascript.completion.cloud.context

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the files smaller than the owner's size limit.
 */
internal class SizeLimitedCollector(
  private val downstream: FlowCollector<Any?>,
  private val owner: SameNameCollector<*>
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    @Suppress("UNCHECKED_CAST")
    val read = (owner as SameNameCollector<Any?>).fileSystemProviderRead
    if (read.size(value) < owner.fileSizeLimit) downstream.emit(value)
  }
}
