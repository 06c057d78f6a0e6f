// Stand-in for the JavaScript plug-in's reference completion: the names the scopes above the position declare (tree walk up, the position as place).
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.util.ProcessingContext;

import java.util.LinkedHashSet;
import java.util.Set;

public class JSReferenceCompletionProvider extends CompletionProvider<CompletionParameters> {
  @Override
  protected void addCompletions(CompletionParameters parameters, ProcessingContext context, CompletionResultSet result) {
    PsiElement place = parameters.getPosition();
    Set<String> names = new LinkedHashSet<>();
    PsiElement lastParent = place;
    for (PsiElement scope = place.getParent(); scope != null; lastParent = scope, scope = scope.getParent()) {
      boolean go = scope.processDeclarations((element, state) -> {
        String name = element instanceof PsiNamedElement named ? named.getName() : null;
        if (name != null && !name.isEmpty()) names.add(name);
        return true;
      }, ResolveState.initial(), lastParent, place);
      if (!go) break;
    }
    for (String name : names) result.addElement(LookupElementBuilder.create(name));
  }
}
