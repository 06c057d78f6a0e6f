// Stand-in for the cloud completion's language kit base: settings as stored (else the defaults) and the supporters.
package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.openapi.extensions.ExtensionPointName

abstract class CloudCompletionLanguageKitBase : CloudCompletionLanguageKit {
  private var storedSettings: CloudCompletionKitSettings? = null

  var languageSettings: CloudCompletionKitSettings
    get() = storedSettings ?: defaultLanguageSettings
    set(value) { storedSettings = value }

  open val hideInSettings: Boolean = false
  abstract val multilineSupporter: MLCompletionMultilineSupporter
  abstract val suggestionEnricher: SuggestionEnricherBase
  abstract val enclosures: MLCompletionEnclosuresSupporter
  abstract val stringLiteralSupporter: MLCompletionStringLiteralSupporter
  abstract val importFixer: ImportFixer
  abstract val filterModelService: RelevanceModelService
  abstract val pipelineConfigurator: MLCompletionPipelineConfigurator
  abstract val skipLocation: MLCompletionSkipLocationSupporter

  companion object {
    val EP_NAME = ExtensionPointName<CloudCompletionLanguageKitBase>("com.intellij.ml.llm.cloudCompletionLanguageKit")
  }
}
