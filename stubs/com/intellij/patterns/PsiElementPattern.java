// Stand-in for the platform's PSI element pattern: a class and conditions on the element, its type and its parent.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public final class PsiElementPattern {
  public static class Capture<T extends PsiElement> implements ElementPattern<T> {
    private final Class<T> myClass;
    private final List<BiPredicate<PsiElement, ProcessingContext>> myConditions = new ArrayList<>();

    public Capture(Class<T> aClass) { myClass = aClass; }

    @Override
    public boolean accepts(Object o, ProcessingContext context) {
      return myClass.isInstance(o) && myConditions.stream().allMatch(c -> c.test((PsiElement)o, context));
    }

    private Capture<T> with(BiPredicate<PsiElement, ProcessingContext> condition) {
      Capture<T> copy = new Capture<>(myClass);
      copy.myConditions.addAll(myConditions);
      copy.myConditions.add(condition);
      return copy;
    }

    public Capture<T> withElementType(TokenSet types) {
      return with((e, c) -> e.getNode() != null && types.contains(e.getNode().getElementType()));
    }

    public Capture<T> withElementType(IElementType type) { return withElementType(TokenSet.create(type)); }

    public Capture<T> withParent(ElementPattern<? extends PsiElement> parent) { return with((e, c) -> parent.accepts(e.getParent(), c)); }

    public Capture<T> andNot(ElementPattern<?> pattern) { return with((e, c) -> !pattern.accepts(e, c)); }
  }
}
