// Stand-in for the ML completion engine's JS import fixer: records the ranges it was asked to import for.
package com.intellij.ml.inline.completion.js.utils

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import java.util.concurrent.CopyOnWriteArrayList

class JSDialectImportFixer : ImportFixer {
  override fun invokeAutoImport(file: PsiFile, editor: Editor, ranges: List<TextRange>, context: ImportFixer.ImportContext) {
    invocations.add(Triple(file, ranges, context))
  }

  companion object {
    val invocations = CopyOnWriteArrayList<Triple<PsiFile, List<TextRange>, ImportFixer.ImportContext>>()
  }
}
