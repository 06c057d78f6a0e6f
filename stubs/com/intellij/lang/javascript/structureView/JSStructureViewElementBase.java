// Stand-in for the JavaScript plug-in's structure-view node of a PSI element: own children, then inherited ones.
package com.intellij.lang.javascript.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public abstract class JSStructureViewElementBase implements StructureViewTreeElement {
  private final PsiElement myElement;
  private final ItemPresentation myPresentation;

  protected JSStructureViewElementBase(PsiElement element, ItemPresentation presentation, boolean inherited) {
    myElement = element;
    myPresentation = presentation;
  }

  public PsiElement getElement() { return myElement; }

  @Override
  public PsiElement getValue() { return myElement; }

  @Override
  public ItemPresentation getPresentation() { return myPresentation; }

  public abstract List<StructureViewTreeElement> getOwnChildren();

  public List<StructureViewTreeElement> getInherited() { return List.of(); }

  protected abstract JSStructureViewElementBase copyWithInheritedImpl();

  @Override
  public StructureViewTreeElement[] getChildren() {
    List<StructureViewTreeElement> all = new ArrayList<>(getOwnChildren());
    all.addAll(getInherited());
    return all.toArray(new StructureViewTreeElement[0]);
  }
}
