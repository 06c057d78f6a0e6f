// Stand-in for the cloud completion's experiment connector extension.
package com.intellij.ml.llm.completion.cloud.experiments

import com.intellij.openapi.extensions.ExtensionPointName

interface AIExperimentConnector {
  fun connect(languageId: String): List<RawAIExperimentData>

  companion object {
    val EP_NAME = ExtensionPointName<AIExperimentConnector>("com.intellij.ml.llm.aiExperimentConnector")
  }
}
