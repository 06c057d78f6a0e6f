// Stand-in for the inline completion API's variant: a flow of elements.
package com.intellij.codeInsight.inline.completion.suggestion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import kotlinx.coroutines.flow.Flow

class InlineCompletionVariant private constructor(val elements: Flow<InlineCompletionElement>) {
  companion object {
    fun build(elements: Flow<InlineCompletionElement>): InlineCompletionVariant = InlineCompletionVariant(elements)
  }
}
