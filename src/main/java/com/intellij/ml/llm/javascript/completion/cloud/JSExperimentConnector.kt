/*
 * Declares the JavaScript rollout: the named release enables cloud completion for every user,
 * split between the cloud control group and text completion on. EAP builds instead split users
 * between control and disabled Jet filters.
 */
package com.intellij.ml.llm.javascript.completion.cloud

import com.intellij.ml.llm.completion.cloud.experiments.AIExperimentConnector
import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments
import com.intellij.ml.llm.completion.cloud.experiments.RawAIExperimentData
import com.intellij.ml.llm.completion.cloud.experiments.eap
import com.intellij.ml.llm.completion.cloud.experiments.experiments
import com.intellij.ml.llm.completion.cloud.experiments.release

class JSExperimentConnector : AIExperimentConnector {
  override fun connect(languageId: String): List<RawAIExperimentData> {
    return experiments(this, languageId) {
      release("2025.1") {
        enabled = true
        // A fraction of 1.0 makes every user eligible for this release configuration.
        userFraction = 1.0
        groups = listOf(CommonExperiments.CloudControl, CommonExperiments.TextCompletionOn)
      }

      eap {
        groups = listOf(CommonExperiments.CloudControl, CommonExperiments.JetDisabledFilters)
      }
    }
  }
}
