// Stand-in for the platform's formatter engine: walks the leaf blocks, applies each pair's spacing to the
// whitespace between them and indents every block that starts a line relative to the enclosing block that does.
package com.intellij.formatting;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the platform's engine, this one returns replacements instead of writing them through the
 * model and never reads alignments or wraps; only gaps between adjacent leaves that are pure
 * whitespace and end inside the range change.
 */
public final class FormatterEx {
  private static final FormatterEx INSTANCE = new FormatterEx();

  public static FormatterEx getInstance() { return INSTANCE; }

  private static final class Node {
    final Block block;
    final Node parent;
    int column = -1;

    Node(Block block, Node parent) {
      this.block = block;
      this.parent = parent;
    }
  }

  /** The whitespace replacements, last first; only line indents inside range when indentOnly. */
  public List<Pair<TextRange, String>> format(FormattingModel model, CharSequence text, int indentSize, int continuationIndentSize,
                                              TextRange range, boolean indentOnly) {
    List<Node> leaves = new ArrayList<>();
    Node root = new Node(model.getRootBlock(), null);
    root.column = 0;
    collectLeaves(root, leaves);
    List<Pair<TextRange, String>> result = new ArrayList<>();
    for (int i = 1; i < leaves.size(); i++) {
      Node prev = leaves.get(i - 1), cur = leaves.get(i);
      int start = prev.block.getTextRange().getEndOffset(), end = cur.block.getTextRange().getStartOffset();
      String ws = text.subSequence(start, end).toString();
      if (!ws.isBlank() || !range.containsOffset(end)) continue;
      List<Node> chain = new ArrayList<>();
      for (Node n = cur; n != null; n = n.parent) chain.add(0, n);
      int k = 1;
      while (isAncestor(chain.get(k), prev)) k++;
      Node child2 = chain.get(k);
      Node common = child2.parent, child1 = prev;
      while (child1.parent != common) child1 = child1.parent;
      int lineFeeds = (int)ws.chars().filter(c -> c == '\n').count();
      int spaces = ws.length() - ws.lastIndexOf('\n') - 1;
      Spacing spacing = indentOnly ? null : common.block.getSpacing(child1.block, child2.block);
      if (spacing != null) {
        int kept = spacing.shouldKeepLineFeeds() ? Math.min(lineFeeds, spacing.getKeepBlankLines() + 1) : 0;
        lineFeeds = Math.max(spacing.getMinLineFeeds(), kept);
        spaces = Math.min(Math.max(spaces, spacing.getMinSpaces()), spacing.getMaxSpaces());
      }
      String replacement;
      if (lineFeeds > 0) {
        int column = indent(child2.block.getIndent(), indentSize, continuationIndentSize) + base(common);
        for (int j = k; j < chain.size(); j++) chain.get(j).column = column;
        replacement = "\n".repeat(lineFeeds) + " ".repeat(column);
      }
      else {
        replacement = spacing == null ? ws : " ".repeat(spaces);
      }
      if (!replacement.equals(ws)) result.add(0, Pair.create(new TextRange(start, end), replacement));
    }
    return result;
  }

  private static void collectLeaves(Node node, List<Node> leaves) {
    List<Block> subBlocks = node.block.getSubBlocks();
    if (subBlocks.isEmpty()) leaves.add(node);
    for (Block block : subBlocks) collectLeaves(new Node(block, node), leaves);
  }

  private static boolean isAncestor(Node ancestor, Node node) {
    for (Node n = node; n != null; n = n.parent) if (n == ancestor) return true;
    return false;
  }

  private static int base(Node node) {
    return node.column >= 0 ? node.column : base(node.parent);
  }

  private static int indent(Indent indent, int indentSize, int continuationIndentSize) {
    if (indent == null || indent.getType() == Indent.Type.CONTINUATION) return continuationIndentSize;
    return indent.getType() == Indent.Type.NORMAL ? indentSize : 0;
  }
}
