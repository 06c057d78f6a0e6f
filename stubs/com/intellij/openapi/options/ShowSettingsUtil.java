// Stand-in for the platform's settings dialog opener: inert.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() { return INSTANCE; }

  public void showSettingsDialog(Project project, String nameToSelect) { }
}
