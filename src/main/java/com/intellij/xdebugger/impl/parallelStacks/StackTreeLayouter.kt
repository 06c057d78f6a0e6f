package com.intellij.xdebugger.impl.parallelStacks

import y.base.Node
import y.geom.YPoint
import y.layout.Layouter
import y.view.Graph2D

/**
 * Lays the tree out top down: each subtree gets a column as wide as its node or its children side by side, and a node
 * is centred over its children. Children are ordered by the positions their threads had before ([predefinedOrder]);
 * threads seen for the first time are appended to that order. With [collapseTree] a child sits right below its
 * parent; otherwise all nodes of one depth share a row as high as the highest of them.
 */
class StackTreeLayouter(
  private val graph: Graph2D,
  private val predefinedOrder: HashMap<Long, Int>,
  private val collapseTree: Boolean
) : Layouter {
  private val subtreeWidth = HashMap<Node, Double>()
  private val rowHeight = HashMap<Int, Double>()

  override fun doLayout(graph: Graph2D) {
    val roots = graph.nodes().asSequence().filter { it.inDegree() == 0 }.toList()
    for (thread in roots.flatMap { threadsOf(it) }.sorted()) predefinedOrder.putIfAbsent(thread, predefinedOrder.size)
    roots.forEach { measure(it, 0) }
    var x = 0.0
    for (root in roots) {
      place(root, x, 0.0, 0)
      x += subtreeWidth.getValue(root) + H_GAP
    }
    for (edge in graph.edges().asSequence()) {
      val layout = graph.getLayout(edge)
      layout.sourcePoint = YPoint(0.0, graph.getRealizer(edge.source()).height / 2)
      layout.targetPoint = YPoint(0.0, -graph.getRealizer(edge.target()).height / 2)
    }
  }

  private fun threadsOf(node: Node): List<Long> =
    (graph.getRealizer(node) as? FrameRealizer)?.data?.stacks?.map { it.threadId }
    ?: children(node).flatMap { threadsOf(it) }

  private fun children(node: Node): List<Node> =
    node.outEdges().asSequence().map { it.target() }.toList()
      .sortedBy { child -> threadsOf(child).minOfOrNull { predefinedOrder[it] ?: Int.MAX_VALUE } ?: Int.MAX_VALUE }

  private fun measure(node: Node, depth: Int): Double {
    val realizer = graph.getRealizer(node)
    rowHeight[depth] = maxOf(rowHeight[depth] ?: 0.0, realizer.height)
    val childrenWidth = children(node).sumOf { measure(it, depth + 1) + H_GAP } - H_GAP
    return maxOf(realizer.width, childrenWidth).also { subtreeWidth[node] = it }
  }

  private fun place(node: Node, left: Double, top: Double, depth: Int) {
    val realizer = graph.getRealizer(node)
    val width = subtreeWidth.getValue(node)
    realizer.setLocation(left + (width - realizer.width) / 2, top)
    val children = children(node)
    val childrenWidth = children.sumOf { subtreeWidth.getValue(it) + H_GAP } - H_GAP
    var x = left + (width - childrenWidth) / 2
    val childTop = top + (if (collapseTree) realizer.height else rowHeight.getValue(depth)) + V_GAP
    for (child in children) {
      place(child, x, childTop, depth + 1)
      x += subtreeWidth.getValue(child) + H_GAP
    }
  }

  companion object {
    const val H_GAP: Double = 30.0
    const val V_GAP: Double = 40.0
  }
}
