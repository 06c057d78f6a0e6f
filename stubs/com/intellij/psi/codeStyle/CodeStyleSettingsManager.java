// Stand-in for the platform's code style settings manager.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;

public class CodeStyleSettingsManager {
  public static CodeStyleSettingsManager getInstance(Project project) { return new CodeStyleSettingsManager(); }

  public void fireCodeStyleSettingsChanged() {
  }
}
