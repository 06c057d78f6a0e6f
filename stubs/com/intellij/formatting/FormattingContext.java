// Stand-in for the platform's formatting context: the file, its settings and the mode.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public final class FormattingContext {
  private final PsiElement myElement;
  private final CodeStyleSettings mySettings;
  private final FormattingMode myMode;

  private FormattingContext(PsiElement element, CodeStyleSettings settings, FormattingMode mode) {
    myElement = element;
    mySettings = settings;
    myMode = mode;
  }

  public static FormattingContext create(PsiElement element, CodeStyleSettings settings, FormattingMode mode) {
    return new FormattingContext(element, settings, mode);
  }

  public PsiElement getPsiElement() { return myElement; }
  public PsiFile getContainingFile() { return myElement.getContainingFile(); }
  public ASTNode getNode() { return myElement.getNode(); }
  public CodeStyleSettings getCodeStyleSettings() { return mySettings; }
  public FormattingMode getFormattingMode() { return myMode; }
}
