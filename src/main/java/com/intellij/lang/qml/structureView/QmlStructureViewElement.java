/*
 * Forms one node of the QML structure tree, labelled by QmlStructureItemPresentation. Children are
 * found by descending into a declaration's first block child and wrapping each nested QML element
 * declaration there in a new node, so the tree mirrors component nesting. QML has no inheritance
 * to show.
 */
package com.intellij.lang.qml.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.structureView.JSStructureViewElementBase;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QmlStructureViewElement extends JSStructureViewElementBase {
  
  public QmlStructureViewElement(@NotNull PsiElement element) {
    super(element, new QmlStructureItemPresentation(element), false);
  }
  @Override
  public @NotNull List<StructureViewTreeElement> getOwnChildren() {
    PsiElement elem = getElement();
    // For a declaration, children are read from its first block rather than from the declaration
    // itself; other elements, such as the file root, are scanned directly.
    if (elem instanceof QmlElementDeclarationImpl) {
        // finds JSBlockStatement in QmlElementDeclarationImpl
        List<PsiElement> blockElem = Arrays.stream(elem.getChildren()).filter(
                e -> e instanceof JSBlockStatement).toList();
        if (!blockElem.isEmpty()) {
            elem = blockElem.get(0);
        }
    }
    List<StructureViewTreeElement> result = new ArrayList<>();
    if(elem == null) {
      return result;
    }

    // Only direct children that are element declarations become nodes; deeper ones appear through
    // their own node's getOwnChildren.
    List<PsiElement> children = ContainerUtil.filter(elem.getChildren(), e -> e instanceof QmlElementDeclarationImpl);
    for (PsiElement child : children) {
      result.add(new QmlStructureViewElement(child));
    }
    return result;
  }

  @Override
  public @NotNull List<StructureViewTreeElement> getInherited() {
    // in qml does not exists class inheritance
    return Collections.emptyList();
  }

  @Override
  protected @NotNull JSStructureViewElementBase copyWithInheritedImpl() {
    return new QmlStructureViewElement(getValue());
  }
}
