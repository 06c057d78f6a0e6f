// Stand-in for the JavaScript plug-in's item presentation: the file name in parentheses.
package com.intellij.lang.javascript.index;

import com.intellij.psi.PsiFile;

public class JSItemPresentation {
  public static String getFileName(PsiFile file, boolean withParentheses, boolean withExtension, boolean withPath) {
    return withParentheses ? "(" + file.getName() + ")" : file.getName();
  }
}
