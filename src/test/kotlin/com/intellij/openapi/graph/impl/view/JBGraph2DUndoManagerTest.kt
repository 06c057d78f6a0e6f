/*
 * Checks JBGraph2DUndoManager on a graph whose view carries a GraphBuilder. Only some graph event
 * types become undoable, and a maximum depth of 0 turns recording off. Realizer backups go to
 * GraphUndoService, and undo through that service restores them.
 */
package com.intellij.openapi.graph.impl.view

import com.intellij.openapi.graph.GraphDataKeys
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.services.GraphUndoService
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import y.base.GraphEvent
import y.view.Graph2D
import y.view.Graph2DView
import y.view.NodeRealizer

class JBGraph2DUndoManagerTest {
  private class Box : NodeRealizer() {
    override fun createCopy(realizer: NodeRealizer) = realizer
  }

  private val graph = Graph2D()

  init {
    Graph2DView(graph).putClientProperty(GraphDataKeys.GRAPH_BUILDER.name, GraphBuilder())
  }

  @Test
  fun `only pre and post events are recorded`() {
    val manager = JBGraph2DUndoManager(graph)
    // Event type 0 leaves nothing to undo, while types 12 and 13 are recorded when the depth
    // allows it.
    manager.onGraphEvent(GraphEvent(graph, 0, null))
    assertFalse(manager.canUndo())
    manager.onGraphEvent(GraphEvent(graph, 12, null))
    assertTrue(manager.canUndo())
    val other = JBGraph2DUndoManager(graph).apply { maximumUndoDepth = 0 }
    other.onGraphEvent(GraphEvent(graph, 13, null))
    assertFalse(other.canUndo())
  }

  @Test
  fun `realizer backups go to the graph undo service`() {
    val realizer = Box().apply { setLocation(10.0, 20.0) }
    graph.createNode(realizer)
    val manager = JBGraph2DUndoManager(graph)
    manager.backupRealizers(graph, graph.nodes())
    realizer.setLocation(50.0, 60.0)
    // Undo through the service puts the realizer back at the backed-up (10, 20).
    assertTrue(GraphUndoService.getInstance().undo())
    assertEquals(10.0, realizer.x)
    assertEquals(20.0, realizer.y)

    // With a depth of 0, the backup is skipped and the service has nothing to undo.
    manager.maximumUndoDepth = 0
    manager.backupRealizers(graph, graph.nodes())
    assertFalse(GraphUndoService.getInstance().undo())
  }
}
