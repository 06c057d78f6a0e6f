// Stand-in for the cloud completion's per-language settings.
package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState

data class CloudCompletionKitSettings(
  val language: Language,
  val enabled: Boolean,
  val contextCollectionStrategyName: String?,
  val filterModelState: FilterModelState = FilterModelState.UseDefault,
)
