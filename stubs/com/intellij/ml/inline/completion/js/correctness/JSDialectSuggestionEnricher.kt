// Stand-in for the ML completion engine's JSDialect suggestion enricher: inert.
package com.intellij.ml.inline.completion.js.correctness

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase

open class JSDialectSuggestionEnricher(val kit: Any) : SuggestionEnricherBase()
