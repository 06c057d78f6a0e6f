/*
 * Decides the indent of child blocks when QML is formatted, adding a few QML cases on top of the
 * JavaScript sub-block visitor. Braces never indent, and the contents of blocks and function
 * expressions indent one level. Property modifier keywords inside a var statement get no indent,
 * and everything else falls back to the base visitor.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSBlockContext;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.formatter.blocks.SubBlockVisitor;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;
import com.intellij.lang.javascript.types.JSBlockStatementElementType;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlSubBlockVisitor extends SubBlockVisitor {

  public QmlSubBlockVisitor(@Nullable final JSBlock block,
                         @Nullable final ASTNodeBasedAlignmentFactory alignmentFactory,
                         @NotNull final JSBlockContext jsBlockContext) {
    super(block, alignmentFactory, jsBlockContext);
  }

  /**
   * Matches the four modifier keywords that are checked against the children of a var statement.
   */
  private static boolean isProperty(IElementType type) {
    return type == JSTokenTypes.DEFAULT_KEYWORD ||
           type == JSTokenTypes.READONLY_KEYWORD ||
           type == JSTokenTypes.REQUIRED_KEYWORD ||
           type == JSTokenTypes.PROPERTY_KEYWORD;
  }

  @Override
  @Nullable
  protected Indent getIndent(final ASTNode node, final ASTNode child, @Nullable final Indent sharedSmartIndent) {
    final @NotNull IElementType childElementType = child.getElementType();
    // Braces stay at the parent's level, so this check must come before the block rule, which
    // would otherwise indent them.
    if (childElementType == JSTokenTypes.LBRACE || childElementType == JSTokenTypes.RBRACE) {
      return Indent.getNoneIndent();
    }
    else {
      final IElementType nodeElementType = node.getElementType();
      // Element reference children are left out of this rule and fall through to the base indent.
      if (((nodeElementType instanceof JSBlockStatementElementType) ||
           nodeElementType == JSElementTypes.FUNCTION_EXPRESSION) && childElementType != QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION) {
        return Indent.getNormalIndent();
      } else if (nodeElementType == JSElementTypes.VAR_STATEMENT && isProperty(child.getElementType())) {
        return Indent.getNoneIndent();
      }
    }
    return super.getIndent(node, child, sharedSmartIndent);
  }
}
