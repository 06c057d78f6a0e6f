package com.intellij.ml.llm.javascript.completion.cloud.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the upstream values through the filtering collector bound to [SameNameCollector].
 */
internal class SizeLimitedFlow(
  private val upstream: Flow<Any?>,
  private val owner: SameNameCollector<*>
) : Flow<Any?> {
  /**
   * Each collect call wraps the downstream collector in a fresh filtering collector, so nothing is
   * shared between separate collections of this flow.
   */
  override suspend fun collect(collector: FlowCollector<Any?>) = upstream.collect(SizeLimitedCollector(collector, owner))
}
