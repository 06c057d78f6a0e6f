// Stand-in for the inline completion API's element of a suggestion.
package com.intellij.codeInsight.inline.completion.elements

interface InlineCompletionElement {
  val text: String
}
