/*
 * Offers the QML code style page in the code style settings.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.lang.Language;
import com.intellij.lang.qml.QmlBundle;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

import org.jetbrains.annotations.NotNull;

public class QmlCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
  @Override
  public @NotNull Configurable createConfigurable(@NotNull CodeStyleSettings settings, @NotNull CodeStyleSettings modelSettings) {
    // Each call builds a new configurable from both the settings and the model settings it is
    // given.
    return new QmlCodeStyleConfigurable(settings, modelSettings);
  }

  @Override
  public String getConfigurableDisplayName() {
    // The page title comes from the bundle key qml.code.style.tab.name.
    return QmlBundle.message("qml.code.style.tab.name");
  }

  @Override
  public Language getLanguage() {
    // Ties this page to the QML language dialect.
    return QmlLanguageDialect.getInstance();
  }
}
