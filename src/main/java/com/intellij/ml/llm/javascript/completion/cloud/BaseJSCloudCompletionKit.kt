/*
 * Builds the JavaScript/TypeScript cloud completion kit on top of the shared language kit base,
 * leaving only the dialect to subclasses. It supplies JS-specific supporters, the enricher, the
 * import fixer, the relevance filter and the XML pipeline configurator. Each of these is created
 * lazily on first access. The context collector is chosen from the stored language settings.
 * Default settings seed that strategy from a registry key, and Iou is the fallback in both places.
 */
package com.intellij.ml.llm.javascript.completion.cloud

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.js.JSDialectEnclosuresSupporter
import com.intellij.ml.inline.completion.js.JSDialectSkipLocationSupporter
import com.intellij.ml.inline.completion.js.correctness.JSDialectSuggestionEnricher
import com.intellij.ml.inline.completion.js.utils.JSDialectImportFixer
import com.intellij.ml.inline.completion.js.utils.JSDialectStringLiteralSupporter
import com.intellij.ml.inline.completion.js.utils.JSMultilineSupporter
import com.intellij.ml.inline.completion.web.xml.XmlPipelineConfigurator
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.ml.llm.javascript.completion.cloud.context.JavaScriptCollectors
import com.intellij.ml.llm.javascript.completion.cloud.relevance.model.JSJetFilterModelService
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.text.nullize

abstract class BaseJSCloudCompletionKit : CloudCompletionLanguageKitBase() {
  override fun getDisplayName(): String = "JavaScript / TypeScript"

  protected abstract val dialectOptionHolder: DialectOptionHolder

  // Fallback strategy when neither settings nor registry select a collector
  private val DEFAULT_CONTEXT: JavaScriptCollectors
    get() = JavaScriptCollectors.Iou

  /**
   * Matches the stored strategy against each entry's name or id, so either form resolves to the
   * same collector. A value that matches no entry returns Iou instead of failing.
   */
  override fun getContextCollector(): ContextCollector {
    val settings = languageSettings
    // Strategy may be stored either as the enum entry name or as the collector id
    return JavaScriptCollectors.entries.firstOrNull {
      it.name == settings.contextCollectionStrategyName || it.id == settings.contextCollectionStrategyName
    } ?: DEFAULT_CONTEXT
  }

  override fun getDefaultLanguageSettings(): CloudCompletionKitSettings {
    // If the registry key defines options, the selected option is used; otherwise the raw string
    // is used. Using nullize lets an empty value fall through to the default instead of reaching
    // valueOf.
    val valueFromRegistry: String? = Registry.get("completion.cloud.context.strategy.javascript").let { value ->
      if (value.asOptions().isNotEmpty()) value.selectedOption.nullize()
      else value.asString().nullize()
    }
    // Only enum entry names are resolved here, through valueOf, but the settings store the
    // collector's id. getContextCollector therefore has to accept both forms.
    return CloudCompletionKitSettings(
      JavascriptLanguage.INSTANCE,
      true,
      (valueFromRegistry?.let { JavaScriptCollectors.valueOf(it) } ?: DEFAULT_CONTEXT).id,
      filterModelState = FilterModelState.UseDefault
    )
  }

  override val multilineSupporter: MLCompletionMultilineSupporter by lazy {
    JSMultilineSupporter()
  }

  override val suggestionEnricher: SuggestionEnricherBase by lazy {
    JSDialectSuggestionEnricher(this)
  }

  override val enclosures: MLCompletionEnclosuresSupporter by lazy {
    // Being lazy means the subclass's dialectOptionHolder is read only after the subclass has
    // finished initializing, not while the base constructor runs.
    JSDialectEnclosuresSupporter(dialectOptionHolder)
  }

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy {
    JSDialectStringLiteralSupporter()
  }

  override val importFixer: ImportFixer by lazy {
    JSDialectImportFixer()
  }

  override val filterModelService: RelevanceModelService by lazy {
    // The filter state comes from the default settings, which are built on first use and read the
    // registry at that moment, not from the user's current language settings.
    JSJetFilterModelService(defaultLanguageSettings.filterModelState)
  }

  override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy {
    XmlPipelineConfigurator
  }

  override val skipLocation: MLCompletionSkipLocationSupporter by lazy {
    JSDialectSkipLocationSupporter()
  }
}
