// Stand-in for the platform's PSI/document mapping: the document of the file's virtual file.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project

class PsiDocumentManager {
  fun getDocument(file: PsiFile): Document? = file.virtualFile?.let { FileDocumentManager.getInstance().getDocument(it) }

  companion object {
    private val INSTANCE = PsiDocumentManager()
    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = INSTANCE
  }
}
