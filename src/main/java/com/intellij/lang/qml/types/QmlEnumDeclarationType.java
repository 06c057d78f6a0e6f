/*
 * Maps each composite node of this type to a new QmlEnumDeclarationImpl; the string passed to the
 * superclass becomes the type's debug name, returned by its toString.
 */
package com.intellij.lang.qml.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.qml.psi.impl.QmlEnumDeclarationImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Type of QML_ENUM_DECLARATION element type in QML language
 *
 */
public class QmlEnumDeclarationType extends JSCompositeElementType {
    public QmlEnumDeclarationType() {
        super("QML_ENUM_DECLARATION");//todo name
    }


    @Override
    public @NotNull ASTNode createCompositeNode() {
        return new QmlEnumDeclarationImpl(this);
    }
}
