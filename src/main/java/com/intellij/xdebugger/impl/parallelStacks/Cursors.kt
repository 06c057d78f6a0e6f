/*
 * Wraps yFiles node and edge cursors as lazy sequences; each new iteration rewinds the same cursor
 * to its first element.
 */
package com.intellij.xdebugger.impl.parallelStacks

import y.base.Edge
import y.base.EdgeCursor
import y.base.Node
import y.base.NodeCursor

fun NodeCursor.asSequence(): Sequence<Node> = sequence {
  toFirst()
  while (ok()) {
    yield(node())
    next()
  }
}

fun EdgeCursor.asSequence(): Sequence<Edge> = sequence {
  toFirst()
  while (ok()) {
    yield(edge())
    next()
  }
}
