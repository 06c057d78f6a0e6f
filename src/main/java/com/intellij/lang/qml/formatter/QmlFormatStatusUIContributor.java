/*
 * The status bar part of the qmlformat code style modifier: names qmlformat while it formats the file
 * and offers an action that turns it off for the project's current Qt profile.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.lang.qml.QmlBundle;
import com.intellij.lang.qml.settings.QmlSettings;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.modifier.CodeStyleStatusBarUIContributor;
import com.intellij.psi.codeStyle.modifier.TransientCodeStyleSettings;
import com.intellij.qt.common.settings.QtSettings;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the transient settings it was built for, because the disable action applies the disabling
 * function to this object.
 */
public class QmlFormatStatusUIContributor implements CodeStyleStatusBarUIContributor {
  private final TransientCodeStyleSettings mySettings;

  public QmlFormatStatusUIContributor(@NotNull TransientCodeStyleSettings settings) {
    mySettings = settings;
  }

  @Override
  public boolean areActionsAvailable(@NotNull VirtualFile file) {
    return true;
  }

  @Override
  public AnAction @Nullable [] getActions(@NotNull PsiFile file) {
    // No per-file actions are offered here, although areActionsAvailable answers true for every
    // file.
    return null;
  }

  @Override
  public @Nullable String getTooltip() {
    return QmlBundle.message("qmlformat.status.tooltip");
  }

  @Override
  public @Nullable String getStatusText(@NotNull PsiFile psiFile) {
    final Project project = psiFile.getProject();
    final String profile = QtSettings.getInstance(project).getCurrentProfile();
    // Shows the qmlformat id only when the QML settings report qmlformat as enabled and present
    // for the project's current Qt profile. Otherwise it returns null, and no text is shown.
    return QmlSettings.getInstance(project).isQmlFormatEnabledAndExists(profile) ? QmlFormatProcessor.QML_FORMAT_ID : null;
  }

  @Override
  public @Nullable AnAction createDisableAction(@NotNull Project project) {
    // The disabling function is taken once from a fresh modifier when the action is built. The
    // anonymous action captures it together with mySettings, so running the action later uses that
    // same function.
    final Consumer<CodeStyleSettings> disable = new QmlFormatCodeStyleSettingsModifier().getDisablingFunction(project);
    return new AnAction(QmlBundle.message("qmlformat.status.disable")) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        disable.accept(mySettings);
      }
    };
  }
}
