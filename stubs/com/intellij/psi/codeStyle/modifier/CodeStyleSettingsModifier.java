// Stand-in for the platform's code style modifier: the codeStyleSettingsModifier extensions of plugin.xml.
package com.intellij.psi.codeStyle.modifier;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.util.function.Consumer;

public interface CodeStyleSettingsModifier {
  ExtensionPointName<CodeStyleSettingsModifier> EP_NAME = ExtensionPointName.create("com.intellij.codeStyleSettingsModifier");

  boolean modifySettings(TransientCodeStyleSettings settings, PsiFile file);

  String getName();

  default CodeStyleStatusBarUIContributor getStatusBarUiContributor(TransientCodeStyleSettings transientSettings) { return null; }

  default Consumer<CodeStyleSettings> getDisablingFunction(Project project) { return null; }
}
