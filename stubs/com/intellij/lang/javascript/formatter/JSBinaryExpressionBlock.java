// Stand-in for the JavaScript plug-in's formatter block of a binary expression.
package com.intellij.lang.javascript.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;

public class JSBinaryExpressionBlock extends JSBlock {
  public JSBinaryExpressionBlock(ASTNode node, Alignment alignment, Indent indent, Wrap wrap, boolean topLevel,
                                 ASTNodeBasedAlignmentFactory alignmentFactory, JSBlockContext context) {
    super(node, alignment, indent, wrap, context);
  }
}
