// Stand-in for the JavaScript plug-in's sub-block builder: a block for each non-blank child node, with the JavaScript indents
// (block statement contents one level in, braces and first children none, later parts of a construct a continuation).
package com.intellij.lang.javascript.formatter.blocks;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSBlockContext;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;
import com.intellij.lang.javascript.types.JSBlockStatementElementType;
import com.intellij.psi.tree.IFileElementType;

import java.util.ArrayList;
import java.util.List;

public class SubBlockVisitor {
  protected final JSBlock myBlock;
  protected final ASTNodeBasedAlignmentFactory myAlignmentFactory;
  protected final JSBlockContext myContext;

  public SubBlockVisitor(JSBlock block, ASTNodeBasedAlignmentFactory alignmentFactory, JSBlockContext context) {
    myBlock = block;
    myAlignmentFactory = alignmentFactory;
    myContext = context;
  }

  public List<Block> getBlocks() {
    List<Block> blocks = new ArrayList<>();
    ASTNode node = myBlock.getNode();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getText().isBlank()) continue;
      // Every child gets no alignment and no wrap here; the plug-in's visitor derives both from
      // the code style settings.
      blocks.add(myContext.createBlock(child, null, getIndent(node, child, null), null, myAlignmentFactory, myBlock));
    }
    return blocks;
  }

  protected Indent getIndent(ASTNode node, ASTNode child, Indent sharedSmartIndent) {
    if (node.getElementType() instanceof IFileElementType) return Indent.getNoneIndent();
    if (node.getElementType() instanceof JSBlockStatementElementType) {
      return child.getElementType() == JSTokenTypes.LBRACE || child.getElementType() == JSTokenTypes.RBRACE ? Indent.getNoneIndent() : Indent.getNormalIndent();
    }
    ASTNode first = node.getFirstChildNode();
    while (first != null && first.getText().isBlank()) first = first.getTreeNext();
    return child == first ? Indent.getNoneIndent() : Indent.getContinuationIndent();
  }
}
