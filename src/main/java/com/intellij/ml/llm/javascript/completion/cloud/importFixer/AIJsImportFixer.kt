/*
 * Implements AIImportFixer for JavaScript by delegating to a new JSDialectImportFixer for each
 * call, and converting the AI import context into an ImportFixer context.
 */
package com.intellij.ml.llm.javascript.completion.cloud.importFixer

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.js.utils.JSDialectImportFixer
import com.intellij.ml.llm.core.diff.AIImportFixer
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.psi.PsiFile

class AIJsImportFixer  : AIImportFixer {

  override fun runAutoImport(file: PsiFile, editor: Editor, suggestionRanges: List<RangeMarker>, context: AIImportFixer.AIImportContext) {
    val importFixer = JSDialectImportFixer()
    // textRange gives each marker's current offsets, which follow document edits made after the
    // marker was created.
    importFixer.invokeAutoImport(
      file, editor,
      suggestionRanges.map { it.textRange },
      ImportFixer.ImportContext(context.commandName, context.commandGroup)
    )
  }

}
