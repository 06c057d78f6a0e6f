// Stand-in for the platform's code style page provider: the codeStyleSettingsProvider extensions of plugin.xml.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;

public abstract class CodeStyleSettingsProvider {
  public static final ExtensionPointName<CodeStyleSettingsProvider> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.codeStyleSettingsProvider");

  public abstract Configurable createConfigurable(CodeStyleSettings settings, CodeStyleSettings modelSettings);

  public String getConfigurableDisplayName() { return null; }

  public Language getLanguage() { return null; }
}
