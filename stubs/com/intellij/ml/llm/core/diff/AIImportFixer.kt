// Stand-in for the AI assistant's import fixer extension, run after a suggestion is inserted.
package com.intellij.ml.llm.core.diff

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

interface AIImportFixer {
  fun runAutoImport(file: PsiFile, editor: Editor, suggestionRanges: List<RangeMarker>, context: AIImportContext)

  data class AIImportContext(val commandName: String?, val commandGroup: Any?)

  companion object {
    val EP_NAME = ExtensionPointName<AIImportFixer>("com.intellij.ml.llm.aiImportFixer")
  }
}
