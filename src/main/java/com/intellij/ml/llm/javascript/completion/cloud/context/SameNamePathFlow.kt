/*
 * Adapts an upstream flow so each value reaches the collector through SameNameMappedCollector,
 * arriving as a "Same name" ContextPath.
 */
package com.intellij.ml.llm.javascript.completion.cloud.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SameNamePathFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
  override suspend fun collect(collector: FlowCollector<Any?>) = upstream.collect(SameNameMappedCollector(collector))
}
