// Stand-in for the inline completion API's request: the file and editor a completion is asked for.
package com.intellij.codeInsight.inline.completion

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

class InlineCompletionRequest(val file: PsiFile, val editor: Editor)
