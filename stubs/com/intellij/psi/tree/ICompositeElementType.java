// Stand-in for the platform's element type that creates its own composite node.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;

public interface ICompositeElementType {
  ASTNode createCompositeNode();
}
