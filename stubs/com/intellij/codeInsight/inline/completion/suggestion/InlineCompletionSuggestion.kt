// Stand-in for the inline completion API's suggestion: a list of variants.
package com.intellij.codeInsight.inline.completion.suggestion

interface InlineCompletionSuggestion {
  suspend fun getVariants(): List<InlineCompletionVariant>
}
