/*
 * Hooks qmlformat into the code style settings of QML files. It changes no setting values; it only
 * ties the transient settings to the application's QmlFormatModificationTracker. It also gives the
 * modifier a display name and a status bar contributor, and supplies a function that turns
 * qmlformat off for the project.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.lang.qml.settings.QmlSettings;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.modifier.CodeStyleSettingsModifier;
import com.intellij.psi.codeStyle.modifier.CodeStyleStatusBarUIContributor;
import com.intellij.psi.codeStyle.modifier.TransientCodeStyleSettings;
import com.intellij.qt.common.settings.QtSettings;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlFormatCodeStyleSettingsModifier implements CodeStyleSettingsModifier {
  @Override
  public boolean modifySettings(final @NotNull TransientCodeStyleSettings codeStyleSettings, final @NotNull PsiFile file) {
    // Uses isKindOf, so dialects derived from QML also match; QmlFormatProcessor.activeForFile
    // instead requires the exact QML dialect.
    if(!file.getLanguage().isKindOf(QmlLanguageDialect.getInstance())){
      return false;
    }
    // Returning true after adding the dependency marks these settings as modified for this file.
    codeStyleSettings.addDependency(QmlFormatModificationTracker.getInstance());
    return true;
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Title) String getName() {
    return "`qmlformat`";
  }

  @Override
  public @Nullable CodeStyleStatusBarUIContributor getStatusBarUiContributor(final @NotNull  TransientCodeStyleSettings transientSettings) {
    // A new contributor is made on every call, wrapping the given transient settings.
    return new QmlFormatStatusUIContributor(transientSettings);
  }

  @Override
  public @Nullable Consumer<CodeStyleSettings> getDisablingFunction(final @NotNull Project project) {
    // The settings argument is ignored. Only the qmlformat flag of the project's current Qt
    // profile is cleared; other profiles keep theirs.
    return settings -> {
      final QmlSettings qmlSettings = QmlSettings.getInstance(project);
      final QtSettings qtSettings = QtSettings.getInstance(project);
      qmlSettings.setQmlFormatEnabled(qtSettings.getCurrentProfile(), false);
    };
  }
}
