// Stand-in for the platform's status bar part of a code style modifier.
package com.intellij.psi.codeStyle.modifier;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public interface CodeStyleStatusBarUIContributor {
  boolean areActionsAvailable(VirtualFile file);

  AnAction[] getActions(PsiFile file);

  String getTooltip();

  default String getStatusText(PsiFile psiFile) { return null; }

  default AnAction createDisableAction(Project project) { return null; }
}
