/*
 * Maps each composite node of this type to a new QmlElementDeclarationImpl, so the parser's
 * declarations become the nodes that the structure view filters on and labels.
 */
package com.intellij.lang.qml.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Type of QML_ELEMENT_DECLARATION element type in QML language
 *
 */
public class QmlElementDeclarationType extends JSCompositeElementType {
  public QmlElementDeclarationType() {
    super("QML_ELEMENT_DECLARATION");//todo name
  }

  @Override
  public @NotNull ASTNode createCompositeNode() {
    return new QmlElementDeclarationImpl(this);
  }
}
