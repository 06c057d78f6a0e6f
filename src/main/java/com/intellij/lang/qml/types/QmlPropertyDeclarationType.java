/*
 * Maps every composite node of this type to a fresh QmlPropertyDeclarationImpl; the structure view
 * does not list these nodes, since it only collects element declarations.
 */
package com.intellij.lang.qml.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.qml.psi.impl.QmlPropertyDeclarationImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Type of QML_PROPERTY_DECLARATION element type in QML language
 *
 */
public class QmlPropertyDeclarationType extends JSCompositeElementType {
    public QmlPropertyDeclarationType() {
        super("QML_PROPERTY_DECLARATION");//todo name
    }

    @Override
    public @NotNull ASTNode createCompositeNode() {
        return new QmlPropertyDeclarationImpl(this);
    }
}
