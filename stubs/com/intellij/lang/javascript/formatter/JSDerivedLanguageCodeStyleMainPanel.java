// Stand-in for the JavaScript plug-in's code style panel of a dialect: tabs of check boxes over the JavaScript settings.
package com.intellij.lang.javascript.formatter;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JSDerivedLanguageCodeStyleMainPanel extends CodeStyleAbstractPanel {
  private final Language myLanguage;
  private final JTabbedPane myTabs = new JTabbedPane();
  private final Map<JCheckBox, Field> myOptions = new LinkedHashMap<>();

  protected JSDerivedLanguageCodeStyleMainPanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(currentSettings, settings);
    myLanguage = language;
    initTabs(settings);
  }

  public Language getDefaultLanguage() { return myLanguage; }

  protected abstract void initTabs(CodeStyleSettings settings);

  /**
   * Only a Spaces tab with three boolean options is built here, and dialect and settingsDialect
   * are unused; the plug-in's panel builds more tabs, such as wrapping and blank lines.
   */
  protected void initCommonJSTabs(CodeStyleSettings settings, Language dialect, Language settingsDialect) {
    JPanel spaces = new JPanel();
    spaces.setLayout(new BoxLayout(spaces, BoxLayout.Y_AXIS));
    for (String name : new String[]{"SPACE_BEFORE_PROPERTY_COLON", "SPACE_AFTER_PROPERTY_COLON", "SPACE_BEFORE_CLASS_LBRACE"}) {
      JCheckBox box = new JCheckBox(name);
      spaces.add(box);
      try {
        myOptions.put(box, JSCodeStyleSettings.class.getField(name));
      }
      catch (NoSuchFieldException e) {
        throw new IllegalStateException(e);
      }
    }
    myTabs.addTab("Spaces", spaces);
    reset(settings);
  }

  @Override
  public JComponent getPanel() { return myTabs; }

  @Override
  public void apply(CodeStyleSettings settings) {
    JSCodeStyleSettings js = settings.getCustomSettings(JSCodeStyleSettings.class);
    myOptions.forEach((box, field) -> set(field, js, box.isSelected()));
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    JSCodeStyleSettings js = settings.getCustomSettings(JSCodeStyleSettings.class);
    return myOptions.entrySet().stream().anyMatch(e -> get(e.getValue(), js) != e.getKey().isSelected());
  }

  @Override
  public void reset(CodeStyleSettings settings) {
    JSCodeStyleSettings js = settings.getCustomSettings(JSCodeStyleSettings.class);
    myOptions.forEach((box, field) -> box.setSelected(get(field, js)));
  }

  private static boolean get(Field field, JSCodeStyleSettings js) {
    try {
      return field.getBoolean(js);
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void set(Field field, JSCodeStyleSettings js, boolean value) {
    try {
      field.setBoolean(js, value);
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
