// Stand-in for the ML completion engine's import fixer type.
package com.intellij.ml.inline.completion.features.autoimport

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

interface ImportFixer {
  fun invokeAutoImport(file: PsiFile, editor: Editor, ranges: List<TextRange>, context: ImportContext) {}

  data class ImportContext(val commandName: String?, val commandGroup: Any?)
}
