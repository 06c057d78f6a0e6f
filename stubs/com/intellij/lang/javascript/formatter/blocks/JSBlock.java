// Stand-in for the JavaScript plug-in's formatter block over a syntax node.
package com.intellij.lang.javascript.formatter.blocks;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.formatter.JSBlockContext;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public class JSBlock implements Block {
  private final ASTNode myNode;
  private final Alignment myAlignment;
  private final Indent myIndent;
  private final Wrap myWrap;
  protected final JSBlockContext myContext;
  private List<Block> mySubBlocks;

  public JSBlock(ASTNode node, Alignment alignment, Indent indent, Wrap wrap, JSBlockContext context) {
    myNode = node;
    myAlignment = alignment;
    myIndent = indent;
    myWrap = wrap;
    myContext = context;
  }

  public ASTNode getNode() { return myNode; }
  public Alignment getAlignment() { return myAlignment; }
  public Wrap getWrap() { return myWrap; }

  @Override
  public Indent getIndent() { return myIndent; }

  @Override
  public TextRange getTextRange() { return myNode.getTextRange(); }

  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) mySubBlocks = myNode.getFirstChildNode() == null ? List.of() : myContext.createSubBlockVisitor(this, null).getBlocks();
    return mySubBlocks;
  }

  @Override
  public Spacing getSpacing(Block child1, Block child2) {
    return myContext.getSpacing(myNode, ((JSBlock)child1).getNode(), ((JSBlock)child2).getNode());
  }
}
