// Stand-in for the platform's scope processor.
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public interface PsiScopeProcessor {
  boolean execute(PsiElement element, ResolveState state);
}
