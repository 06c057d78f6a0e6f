// Stand-in for the platform's language-common code style settings, with the platform's defaults.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
  public static final int END_OF_LINE = 1;
  public static final int NEXT_LINE = 2;

  public int BLANK_LINES_AFTER_IMPORTS = 1;
  public int BLANK_LINES_AROUND_CLASS = 1;
  public int BLANK_LINES_AROUND_METHOD = 1;
  public int KEEP_BLANK_LINES_IN_CODE = 2;
  public boolean KEEP_LINE_BREAKS = true;
  public int CLASS_BRACE_STYLE = END_OF_LINE;
  public boolean KEEP_SIMPLE_BLOCKS_IN_ONE_LINE = false;
  public boolean KEEP_SIMPLE_METHODS_IN_ONE_LINE = false;
  public boolean SPACE_BEFORE_METHOD_LBRACE = true;
  public boolean SPACE_AROUND_ADDITIVE_OPERATORS = true;
  public boolean SPACE_AROUND_ASSIGNMENT_OPERATORS = true;
  /**
   * The platform keeps indent sizes in the nested IndentOptions, not here.
   */
  public int INDENT_SIZE = 4;
  public int CONTINUATION_INDENT_SIZE = 8;
}
