// Stand-in for the platform's formatter block.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface Block {
  TextRange getTextRange();

  List<Block> getSubBlocks();

  Spacing getSpacing(Block child1, Block child2);

  Indent getIndent();

  /**
   * Abstract in the platform.
   */
  default boolean isLeaf() { return getSubBlocks().isEmpty(); }
}
