// Stand-in for the platform's tree helpers: a traverser over swing tree nodes.
package com.intellij.util.ui.tree

import com.intellij.util.containers.JBTreeTraverser
import javax.swing.tree.TreeNode

object TreeUtil {
  @JvmStatic fun treeNodeTraverser(node: TreeNode?): JBTreeTraverser<TreeNode> = JBTreeTraverser(node) { it.children().toList() }
}
