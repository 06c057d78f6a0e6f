/*
 * Highlights QML-specific keywords through a JavaScript highlighter set up for the QML dialect.
 * For import, element and property declarations it marks the relevant child keyword tokens. It
 * then always hands the element to the base visitor, so the standard JavaScript keyword
 * highlighting still runs.
 */
package com.intellij.lang.qml.highlighting;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.highlighting.JSHighlighter;
import com.intellij.lang.javascript.highlighting.JSKeywordHighlighterVisitor;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlPropertyDeclarationImpl;
import com.intellij.lang.qml.psi.impl.QmlTypeExpressionImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlKeywordHighlighterVisitor extends JSKeywordHighlighterVisitor {
  public QmlKeywordHighlighterVisitor(HighlightInfoHolder holder) {
    super(holder, new JSHighlighter(QmlLanguageDialect.QML));
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    if (element instanceof QmlImportDeclarationImpl) {
      // Only `as` is marked in an import, and only `on` in an element declaration.
      highlightChildKeywordOfType(element, JSTokenTypes.AS_KEYWORD);
    } else if (element instanceof QmlElementDeclarationImpl) {
      highlightChildKeywordOfType(element, JSTokenTypes.ON_KEYWORD);
    } else if (element instanceof QmlPropertyDeclarationImpl qmlPropertyDeclaration) {
      // Modifier words are looked for among the declaration's own children and again inside its
      // type reference, because the two levels are separate nodes.
      for (IElementType type: JSKeywordSets.SpecialWordsHolder.QML_SPECIAL_WORDS.getTypes()) {
        highlightChildKeywordOfType(element, type);
      }
      final @Nullable ASTNode classNode = qmlPropertyDeclaration.findChildByType(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION);
      if (classNode != null && classNode.getPsi() instanceof QmlTypeExpressionImpl qmlType) {
        for (IElementType type: JSKeywordSets.SpecialWordsHolder.QML_SPECIAL_WORDS.getTypes()) {
          highlightChildKeywordOfType(qmlType, type);
        }
        // Besides the special words, the string, int and var tokens inside the type are marked
        // too.
        highlightChildKeywordOfType(qmlType, JSTokenTypes.STRING_KEYWORD);
        highlightChildKeywordOfType(qmlType, JSTokenTypes.INT_KEYWORD);
        highlightChildKeywordOfType(qmlType, JSTokenTypes.VAR_KEYWORD);
      }
    }
    super.visitElement(element);
  }
}
