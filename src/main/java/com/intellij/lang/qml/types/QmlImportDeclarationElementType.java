/*
 * Maps each composite node of this type to a new QmlImportDeclarationImpl, so import declaration
 * nodes get that PSI class; the superclass string is only the debug name.
 */
package com.intellij.lang.qml.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Type of QML_IMPORT_DECLARATION element type in QML language
 *
 */
public class QmlImportDeclarationElementType extends JSCompositeElementType {
  public QmlImportDeclarationElementType() {
    super("QML_IMPORT_DECLARATION");//todo name
  }

  @Override
  public @NotNull ASTNode createCompositeNode() {
    return new QmlImportDeclarationImpl(this);
  }
}
