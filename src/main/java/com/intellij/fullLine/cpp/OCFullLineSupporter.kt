/*
 * Provides full-line ML completion for the OC language by plugging an OC formatter, suggestion
 * enricher, import fixer and pipeline configurator into the base supporter, which reads these
 * properties. The helpers are built lazily, so none is created until first requested. Snippets of
 * text are parsed into OC code fragments through createFileFromText.
 */
package com.intellij.fullLine.cpp

import com.intellij.ml.inline.completion.cpp.OCImportFixer
import com.intellij.ml.inline.completion.cpp.OCPipelineConfigurator
import com.intellij.ml.inline.completion.cpp.OCSuggestionEnricher
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.PlatformUtils
import com.jetbrains.cidr.lang.OCLanguage
import com.jetbrains.cidr.lang.util.OCElementFactory
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

internal class OCFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val showInSettings: Boolean = false
  /**
   * Lazy, so the formatter is built once on first access and then reused.
   */
  override val defaultFormatter: CodeFormatter by lazy { OCCodeFormatter() }
  override val langState: LangState = LangState(false)
  /**
   * Ties the default model settings to the OC language instance; the version string is passed
   * through unchanged.
   */
  override val defaultModelSettings: ModelSettings = ModelSettings(OCLanguage.getInstance(), baseModelPropertiesVersion = "0.1.25-native-llama-bundle")
  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter = MLCompletionStringLiteralSupporter.EMPTY
  /**
   * Evaluated once, when the supporter is constructed, so the platform check is never repeated
   * afterwards.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isCidr()

  override val suggestionEnricher: SuggestionEnricherBase by lazy { OCSuggestionEnricher() }
  override val importFixer: ImportFixer by lazy { OCImportFixer() }
  /**
   * OCPipelineConfigurator is referenced as an object, so every access returns that one shared
   * instance.
   */
  override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy { OCPipelineConfigurator }

  override fun createFileFromText(name: String,
                                  fileType: FileType,
                                  text: String,
                                  project: Project): PsiFile {
    // The name and fileType arguments are not used: all text is parsed as an OC code fragment,
    // whatever file type the caller passes.
    return OCElementFactory.codeFragment(text, project, null, true, false)
  }
}
