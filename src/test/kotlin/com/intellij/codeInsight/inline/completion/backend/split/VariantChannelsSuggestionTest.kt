/*
 * Checks that VariantChannelsSuggestion, built from a list of channels, yields one variant per
 * channel, in list order, each streaming only the elements sent to its own channel.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class VariantChannelsSuggestionTest {
  private class Text(override val text: String) : InlineCompletionElement

  @Test
  fun `one variant per channel streams that channel's elements`() = runBlocking {
    val channels = List(2) { Channel<InlineCompletionElement>(Channel.UNLIMITED) }
    // The class is loaded by name and its List constructor is made accessible before use.
    val suggestion = Class.forName("com.intellij.codeInsight.inline.completion.backend.split.VariantChannelsSuggestion")
      .getDeclaredConstructor(List::class.java).apply { isAccessible = true }.newInstance(channels) as InlineCompletionSuggestion
    val variants = suggestion.getVariants()
    // The sends run in a launched coroutine after the variants are requested; closing each channel
    // ends its flow so toList can finish.
    launch {
      channels[1].send(Text("b")); channels[0].send(Text("a")); channels[0].send(Text("c"))
      channels.forEach { it.close() }
    }
    // "b" goes to the second variant although it was sent first, and "a" and "c" keep their send
    // order.
    assertEquals(listOf(listOf("a", "c"), listOf("b")), variants.map { v -> v.elements.toList().map { it.text } })
  }
}
