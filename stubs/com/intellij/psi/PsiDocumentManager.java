// Stand-in for the platform's document/PSI mapping.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiDocumentManager {
  private final Project myProject;

  private PsiDocumentManager(Project project) { myProject = project; }

  public static PsiDocumentManager getInstance(Project project) { return new PsiDocumentManager(project); }

  public PsiFile getPsiFile(Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(myProject).findFile(file);
  }

  public Document getDocument(PsiFile file) {
    return file.getVirtualFile() == null ? null : FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
  }

  public void commitAllDocuments() {}
}
