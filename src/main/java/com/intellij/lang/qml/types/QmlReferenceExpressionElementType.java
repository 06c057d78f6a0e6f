/*
 * Element type for reference expressions, mapped to QmlElementReferenceExpressionImpl nodes; the
 * structure view takes the first such child of a declaration as the component kind in its label.
 * Implementing JSExpressionElementType marks the type as an expression type.
 */
package com.intellij.lang.qml.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Type of QML_ELEMENT_REFERENCE_EXPRESSION element type in QML language
 *
 */
public class QmlReferenceExpressionElementType extends JSCompositeElementType implements JSExpressionElementType {
  public QmlReferenceExpressionElementType() {
    super("QML_ELEMENT_REFERENCE_EXPRESSION");
  }

  @Override
  public @NotNull ASTNode createCompositeNode() {
    return new QmlElementReferenceExpressionImpl(this);
  }

}
