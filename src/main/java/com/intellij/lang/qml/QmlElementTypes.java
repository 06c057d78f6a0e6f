/*
 * Holds the shared element-type constants that tag QML nodes in the syntax tree, created once when
 * the interface is first loaded. Six come from dedicated type classes. The two import expression
 * types are plain JavaScript composite types: each gets a debug name and a constructor reference,
 * so a node tagged with one becomes a QmlImportReferenceExpressionImpl or a
 * QmlImportAliasExpressionImpl.
 */
package com.intellij.lang.qml;

import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.qml.psi.impl.QmlImportAliasExpressionImpl;
import com.intellij.lang.qml.psi.impl.QmlImportReferenceExpressionImpl;
import com.intellij.lang.qml.types.QmlElementDeclarationType;
import com.intellij.lang.qml.types.QmlEnumDeclarationType;
import com.intellij.lang.qml.types.QmlImportDeclarationElementType;
import com.intellij.lang.qml.types.QmlPropertyDeclarationType;
import com.intellij.lang.qml.types.QmlReferenceExpressionElementType;
import com.intellij.lang.qml.types.QmlTypeExpressionElementType;
import com.intellij.psi.tree.IElementType;

public interface QmlElementTypes {
  IElementType QML_ELEMENT_DECLARATION = new QmlElementDeclarationType();
  IElementType QML_ENUM_DECLARATION = new QmlEnumDeclarationType();
  IElementType QML_IMPORT_DECLARATION = new QmlImportDeclarationElementType();
  IElementType QML_PROPERTY_DECLARATION = new QmlPropertyDeclarationType();
  IElementType QML_ELEMENT_REFERENCE_EXPRESSION = new QmlReferenceExpressionElementType();
  IElementType QML_TYPE_REFERENCE_EXPRESSION = new QmlTypeExpressionElementType();
  IElementType QML_IMPORT_REFERENCE_EXPRESSION =
    new JSCompositeElementType("QML_IMPORT_REFERENCE_EXPRESSION", QmlImportReferenceExpressionImpl::new);
  IElementType QML_IMPORT_ALIAS_EXPRESSION = new JSCompositeElementType("QML_IMPORT_ALIAS_EXPRESSION", QmlImportAliasExpressionImpl::new);
}
