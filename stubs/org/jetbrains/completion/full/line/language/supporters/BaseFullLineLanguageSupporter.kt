// Stand-in for the full-line completion engine's language supporter base and its extension point.
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings

abstract class BaseFullLineLanguageSupporter {
  abstract val showInSettings: Boolean
  abstract val defaultFormatter: CodeFormatter
  abstract val langState: LangState
  abstract val defaultModelSettings: ModelSettings
  abstract val stringLiteralSupporter: MLCompletionStringLiteralSupporter
  abstract val shouldRefreshModelOnStartup: Boolean
  abstract val suggestionEnricher: SuggestionEnricherBase
  abstract val importFixer: ImportFixer
  abstract val pipelineConfigurator: MLCompletionPipelineConfigurator

  abstract fun createFileFromText(name: String, fileType: FileType, text: String, project: Project): PsiFile

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<BaseFullLineLanguageSupporter> = ExtensionPointName.create("org.jetbrains.completion.full.line.supporter")
  }
}
