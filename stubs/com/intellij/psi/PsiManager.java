// Stand-in for the platform's PSI manager: one PSI file per virtual file and project.
package com.intellij.psi;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private static final Key<PsiManager> KEY = new Key<>("PsiManager");
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();

  public PsiManager(Project project) { myProject = project; }

  public static PsiManager getInstance(Project project) {
    PsiManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new PsiManager(project);
      project.putUserData(KEY, manager);
    }
    return manager;
  }

  public Project getProject() { return myProject; }

  public PsiFile findFile(VirtualFile file) {
    if (file.isDirectory()) return null;
    return myFiles.computeIfAbsent(file, f -> {
      Document document = FileDocumentManager.getInstance().getDocument(f);
      return PsiFileFactory.getInstance(myProject).createFile(this, f, document == null ? "" : document.getText());
    });
  }

  public void dropPsiCaches() { myFiles.clear(); }
}
