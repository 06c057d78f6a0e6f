/*
 * Adds the QML tab to the code style settings. The tab title comes from the QML resource bundle,
 * and the tab has a fixed help topic id.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.lang.qml.QmlBundle;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class QmlCodeStyleConfigurable extends CodeStyleAbstractConfigurable {

  public QmlCodeStyleConfigurable(final CodeStyleSettings settings,
                                      final CodeStyleSettings cloneSettings) {
    super(settings, cloneSettings, QmlBundle.message("qml.code.style.tab.name"));
  }

  @Override
  protected @NotNull CodeStyleAbstractPanel createPanel(final @NotNull CodeStyleSettings settings) {
    // The live settings go first and the settings being edited second, matching the panel
    // constructor's order.
    return new QmlCodeStyleMainPanel(getCurrentSettings(), settings);
  }

  @Override
  public String getHelpTopic() {
    return "reference.settingsdialog.codestyle.qml";
  }


}
