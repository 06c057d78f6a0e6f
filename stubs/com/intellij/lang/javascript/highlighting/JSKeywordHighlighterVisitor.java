// Stand-in for the JavaScript plug-in's visitor that colours keywords the lexer alone does not mark.
package com.intellij.lang.javascript.highlighting;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

public class JSKeywordHighlighterVisitor extends PsiElementVisitor {
  protected final HighlightInfoHolder myHolder;
  protected final JSHighlighter myHighlighter;

  public JSKeywordHighlighterVisitor(HighlightInfoHolder holder, JSHighlighter highlighter) {
    myHolder = holder;
    myHighlighter = highlighter;
  }

  /** A highlight, described by its text attributes key, for the first child token of the type. */
  protected void highlightChildKeywordOfType(PsiElement element, IElementType type) {
    ASTNode child = element.getNode() == null ? null : element.getNode().findChildByType(type);
    if (child == null) return;
    for (TextAttributesKey key : myHighlighter.getTokenHighlights(type)) {
      myHolder.add(new HighlightInfo(HighlightSeverity.INFORMATION, child.getStartOffset(), child.getStartOffset() + child.getTextLength(), key.toString()));
    }
  }
}
