// Stand-in for the ML completion engine's relevance (filter) model service.
package com.intellij.ml.inline.completion.impl.relevance

interface RelevanceModelService {
  val isEnabled: Boolean
}
