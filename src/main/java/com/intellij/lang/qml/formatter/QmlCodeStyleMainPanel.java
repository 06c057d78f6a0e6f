/*
 * Code style panel for QML, built on the JavaScript-derived panel with the QML dialect.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.lang.javascript.formatter.JSDerivedLanguageCodeStyleMainPanel;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public class QmlCodeStyleMainPanel extends JSDerivedLanguageCodeStyleMainPanel {
  protected QmlCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(QmlLanguageDialect.getInstance(), currentSettings, settings);
  }

  @Override
  protected void initTabs(CodeStyleSettings settings) {
    QmlLanguageDialect dialect = QmlLanguageDialect.getInstance();
    // The same QML dialect instance fills both dialect arguments, so the shared JavaScript tabs
    // are built for QML alone.
    initCommonJSTabs(settings, dialect, dialect);
  }

}
