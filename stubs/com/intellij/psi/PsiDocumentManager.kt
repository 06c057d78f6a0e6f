// Stand-in for the platform's PSI/document mapping: the document of the file's virtual file.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project

class PsiDocumentManager(private val project: Project? = null) {
  fun getDocument(file: PsiFile): Document? = file.virtualFile?.let { FileDocumentManager.getInstance().getDocument(it) }

  fun getPsiFile(document: Document): PsiFile? =
    FileDocumentManager.getInstance().getFile(document)?.let { f -> project?.let { PsiManager.getInstance(it).findFile(f) } }

  /**
   * Does nothing in this stub, while the platform reparses each uncommitted document into its PSI.
   */
  fun commitAllDocuments() {}

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = PsiDocumentManager(project)
  }
}
