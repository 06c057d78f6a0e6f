/*
 * Wraps each value emitted upstream in a ContextPath labelled "Same name" before handing it to the
 * downstream collector.
 */
package com.intellij.ml.llm.javascript.completion.cloud.context

import ai.grazie.code.features.common.completion.context.path.ContextPath
import kotlinx.coroutines.flow.FlowCollector

internal class SameNameMappedCollector(private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    downstream.emit(ContextPath(value, "Same name"))
  }
}
