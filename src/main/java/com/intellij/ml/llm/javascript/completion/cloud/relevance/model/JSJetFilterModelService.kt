package com.intellij.ml.llm.javascript.completion.cloud.relevance.model

import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService

/**
 * The Jet filter model for JavaScript suggestions; only an explicit Disabled state turns it off.
 */
class JSJetFilterModelService(val state: FilterModelState) : RelevanceModelService {
  override val isEnabled: Boolean
    get() = state != FilterModelState.Disabled
}
