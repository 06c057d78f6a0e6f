// Stand-in for the ML completion engine's suggestion enricher base.
package com.intellij.ml.inline.completion.features.correctness

abstract class SuggestionEnricherBase
