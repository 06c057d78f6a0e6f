// Stand-in for the JavaScript plug-in's per-language keywords contributor; process returns false when the JavaScript keywords must not follow.
package com.intellij.lang.javascript.completion;

import com.intellij.lang.LanguageExtension;
import com.intellij.psi.PsiElement;

public abstract class JSCompletionKeywordsContributor {
  public static final LanguageExtension<JSCompletionKeywordsContributor> EP = new LanguageExtension<>("JavaScript.completionKeywordsContributor");

  public abstract boolean process(KeywordCompletionConsumer consumer, PsiElement context);
}
