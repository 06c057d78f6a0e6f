/*
 * Reuses the whole JS kit. The base enclosures supporter lazily picks up the TSX dialect, and the
 * enricher override replaces the base lazy delegate, so the JS enricher is never built for this
 * kit.
 */
package com.intellij.ml.llm.javascript.completion.cloud

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.js.correctness.TSDialectSuggestionEnricher

// TypeScript kit: TSX dialect, hidden in settings, TypeScript-specific suggestion enricher

class TSCloudCompletionKit : BaseJSCloudCompletionKit() {
  override val hideInSettings: Boolean = true

  override val dialectOptionHolder: DialectOptionHolder = DialectOptionHolder.TSX

  override val suggestionEnricher: SuggestionEnricherBase by lazy {
    TSDialectSuggestionEnricher(this)
  }
}
