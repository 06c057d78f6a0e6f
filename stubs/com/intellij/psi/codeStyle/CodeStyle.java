// Stand-in for the platform's code style access: one settings object per project.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.WeakHashMap;

public final class CodeStyle {
  private static final Map<Project, CodeStyleSettings> SETTINGS = new WeakHashMap<>();

  public static synchronized CodeStyleSettings getSettings(Project project) {
    return SETTINGS.computeIfAbsent(project, p -> new CodeStyleSettings());
  }

  public static CodeStyleSettings getSettings(PsiFile file) { return getSettings(file.getProject()); }
}
