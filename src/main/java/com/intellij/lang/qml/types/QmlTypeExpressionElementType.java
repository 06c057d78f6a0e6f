/*
 * Element type named QML_TYPE_EXPRESSION whose composite nodes are created as
 * QmlTypeExpressionImpl; like the reference expression type, it implements JSExpressionElementType
 * to mark itself as an expression type.
 */
package com.intellij.lang.qml.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.javascript.types.JSExpressionElementType;
import com.intellij.lang.qml.psi.impl.QmlTypeExpressionImpl;

import org.jetbrains.annotations.NotNull;

public class QmlTypeExpressionElementType extends JSCompositeElementType implements JSExpressionElementType {
    public QmlTypeExpressionElementType() {
        super("QML_TYPE_EXPRESSION");
    }

    @Override
    public @NotNull ASTNode createCompositeNode() {
        return new QmlTypeExpressionImpl(this);
    }

}
