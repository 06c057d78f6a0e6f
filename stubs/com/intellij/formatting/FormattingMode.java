// Stand-in for the platform's formatting mode.
package com.intellij.formatting;

public enum FormattingMode { REFORMAT, ADJUST_INDENT }
