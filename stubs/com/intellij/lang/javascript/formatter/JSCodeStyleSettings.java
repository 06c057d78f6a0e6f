// Stand-in for the JavaScript plug-in's code style settings, with its defaults.
package com.intellij.lang.javascript.formatter;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class JSCodeStyleSettings {
  public boolean SPACE_BEFORE_PROPERTY_COLON = false;
  public boolean SPACE_AFTER_PROPERTY_COLON = true;
  public boolean SPACE_BEFORE_CLASS_LBRACE = true;
  public int FUNCTION_EXPRESSION_BRACE_STYLE = CommonCodeStyleSettings.END_OF_LINE;

  public JSCodeStyleSettings(CodeStyleSettings container) { }
}
