/*
 * Wraps a list of element channels as an inline completion suggestion, with one variant per
 * channel in list order.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

private class VariantChannelsSuggestion(private val variantChannels: List<Channel<InlineCompletionElement>>) : InlineCompletionSuggestion {

  override suspend fun getVariants(): List<InlineCompletionVariant> {
    // Each variant streams its channel through consumeAsFlow, which allows only one collection and
    // cancels the channel when that collection ends.
    return variantChannels.map { channel ->
      InlineCompletionVariant.build(elements = channel.consumeAsFlow())
    }
  }
}
