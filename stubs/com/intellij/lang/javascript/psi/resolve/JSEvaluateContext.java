// Stand-in for the JavaScript plug-in's evaluation context.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

public class JSEvaluateContext {
  private final PsiElement myProcessedExpression;

  public JSEvaluateContext(PsiElement processedExpression) { myProcessedExpression = processedExpression; }

  public PsiElement getProcessedExpression() { return myProcessedExpression; }
}
