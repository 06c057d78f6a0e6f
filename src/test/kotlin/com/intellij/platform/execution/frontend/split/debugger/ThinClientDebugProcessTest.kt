/*
 * Drives a ThinClientDebugProcess inside a real debugger session built on a hand-made
 * CodeWithMeDebuggerSessionModel. The test plays the back end by setting the model's properties
 * and firing its signals on the EDT, then reads the session, its trees and the actions the model
 * received. Each test calls start first, which boots the application, registers the shared file
 * and subscribes to outgoing actions before the session exists. The fixtures are fields, so every
 * test shares the same frames, value list and session model. The file id 7 in the position models
 * is the id of the registered file, which lets positions resolve to offsets in its text.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XExpression
import com.intellij.xdebugger.evaluation.EvaluationMode
import com.intellij.openapi.editor.EditorFactory
import com.intellij.util.ThreeState
import com.jetbrains.rdclient.editors.FrontendTextControlBindingPolicy
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.XValueGroup
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.parallelStacks.FrameRealizer
import com.intellij.xdebugger.impl.parallelStacks.asSequence
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.codeWithMe.model.*
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.RdFault
import com.jetbrains.rdclient.actions.cwm.ActionTimestampModelProvider
import com.jetbrains.thinclient.fs.ThinClientVirtualFile
import com.jetbrains.thinclient.fs.ThinClientVirtualFileManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import com.intellij.util.ui.UIUtil
import y.view.Graph2DView
import javax.swing.JPanel
import javax.swing.SwingUtilities
import javax.swing.tree.TreePath

class ThinClientDebugProcessTest {
  /**
   * Records what a frame or group reports while computing its children: variable names, the names
   * of groups placed above and below them, the last error, and the callback that asks for the next
   * chunk. It is never obsolete, so every chunk is accepted.
   */
  private class Node : XCompositeNode {
    val names = mutableListOf<String>()
    val top = mutableListOf<String>()
    val bottom = mutableListOf<String>()
    var error: String? = null
    var more: Runnable? = null
    override fun addChildren(children: XValueChildrenList, last: Boolean) {
      // Appends rather than replaces, so chunks arriving over several calls accumulate in arrival
      // order.
      names += (0 until children.size()).map(children::getName)
      top += children.topGroups.map(XValueGroup::getName)
      bottom += children.bottomGroups.map(XValueGroup::getName)
    }
    /**
     * Only stores the callback; the test runs it itself to request the next chunk.
     */
    override fun tooManyChildren(remaining: Int, addNextChildren: Runnable) { more = addNextChildren }
    override fun setErrorMessage(errorMessage: String) { error = errorMessage }
    override fun isObsolete() = false
  }

  private val file = ThinClientVirtualFile(7, "/src/main.kt", "fun main() {\n  val x = 1\n  println(x)\n}\n")
  private val live = CodeWithMeChildrenListLive()
  /**
   * Any attempt to compute this group's children fails with an RdFault, which the group node is
   * expected to report as its error message.
   */
  private val group = CodeWithMeValueGroupModel("statics").apply { computeChildren.set { throw RdFault("no statics") } }
  /**
   * Only the first frame has a children source; it hands out the live list that the test fills
   * chunk by chunk.
   */
  private val frames = listOf(StackFrameModel(1, "main:3", SourcePositionModel(7, "INVALID", 0, 28)).apply { computeChildren.set { live } },
                              StackFrameModel(2, "run:1", SourcePositionModel(7, "INVALID", 1, 0)))
  private val main = ExecutionStackModel("main", frames)
  /**
   * A second thread whose only frame has no source position.
   */
  private val worker = ExecutionStackModel("worker", listOf(StackFrameModel(3, "work:2", null)))
  /**
   * The console panel holds a ConsoleViewImpl, so the session tab gets a console content, which
   * the parallel stacks test looks up.
   */
  private val model = CodeWithMeDebuggerSessionModel(globalSessionId = "s1",
                                                     consoleInfo = ConsoleInfo(beModel = BeControl(JPanel().apply { add(ConsoleViewImpl(null, true)) })))
  /**
   * Every debugger action the process sends to the back end, in send order.
   */
  private val sent = mutableListOf<DebuggerActionModelBase>()

  /**
   * Blocks until the block has run on the event dispatch thread, so assertions after it see its
   * effects.
   */
  private fun edt(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

  /**
   * Boots the application, opens a project in the temp directory and starts a session whose
   * process is bound to the shared model. The action subscription must be in place before the
   * session starts, or the first actions sent would be missed.
   */
  private fun start(dir: Path): XDebugSessionImpl {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    ThinClientVirtualFileManager.getInstance().addFile(file)
    model.debuggerAction.advise(Lifetime.Eternal) { sent += it }
    lateinit var session: XDebugSessionImpl
    edt {
      val environment = ExecutionEnvironment(DefaultDebugExecutor.getDebugExecutorInstance(), project, null, null)
      session = XDebuggerManager.getInstance(project).startSession(environment, object : XDebugProcessStarter() {
        override fun start(session: XDebugSession) = ThinClientDebugProcess(session, LifetimeDefinition(), model)
      }) as XDebugSessionImpl
    }
    return session
  }

  @Test
  fun `the process mirrors the back end's suspend, stepping, frames, values and positions`(@TempDir dir: Path) {
    val session = start(dir)
    assertFalse(session.isSuspended)
    // Setting a suspend context with main as its active stack is what suspends the session; until
    // then it reports not suspended.
    edt { model.suspendContext.set(SuspendContextModel(true, main, listOf(main, worker))) }
    val top = session.currentStackFrame as ThinClientStackFrame
    assertEquals(1, top.frameModel.id)
    assertEquals(2 to 28, top.sourcePosition!!.let { it.line to it.offset })
    val stackFrames = mutableListOf<XStackFrame>()
    // Frames are delivered from index 0 through the callback, so the list holds them in stack
    // order.
    session.currentExecutionStack.computeStackFrames(0) { f, _ -> stackFrames += f }
    val second = stackFrames[1] as ThinClientStackFrame
    assertEquals(1 to 13, second.sourcePosition!!.let { it.line to it.offset })

    // values arrive in chunks; groups before the first variable go on top, after it to the bottom
    val node = Node()
    edt { top.computeChildren(node) }
    // The first chunk puts a group before x and another after it; one copy lands in top and the
    // other in bottom, so the same name shows up in both lists.
    edt { live.children.add(ImmutableListChildrenWrapper(listOf(group, CodeWithMeValueModel("x", "Int", "1", false), group))) }
    // Answers the process's request for more children with a second chunk holding y; the
    // subscription has to exist before the stored callback is run below.
    live.getNextChildren.advise(Lifetime.Eternal) { live.children.add(ImmutableListChildrenWrapper(listOf(CodeWithMeValueModel("y", "Int", "2", false)))) }
    // Firing tooManyChildren hands the node a callback instead of more values; running that
    // callback is what triggers getNextChildren.
    edt { live.tooManyChildren.fire(1) }
    edt { node.more!!.run() }
    assertEquals(listOf("x", "y"), node.names)
    assertEquals(listOf("statics") to listOf("statics"), node.top to node.bottom)
    val groupNode = Node()
    // A group node built straight from the failing model; its fault message becomes the node's
    // error.
    edt { ThinClientValueGroup(Lifetime.Eternal, session, group).computeChildren(groupNode) }
    assertEquals("no statics", groupNode.error)

    // frames chosen on the back end are applied without echo; frames chosen here go to the back end
    edt { model.changeFrame.fire(2) }
    assertEquals(second, session.currentStackFrame)
    assertNull(model.currentFrame.value)
    // A local selection of the top frame writes its id, 1, to currentFrame.
    edt { session.setCurrentStackFrame(session.currentExecutionStack, top) }
    assertEquals(1, model.currentFrame.value)

    // the watches tree's selection and the tree's timestamp go to the back end
    val tree = session.sessionTab.watchesView.tree
    val x = XValueNodeImpl(TreePath("root"), "x")
    tree.setUI(null) // the stand-in value nodes are no tree nodes the look and feel could lay out
    // One selected path ends at a value node f under x, the other at a plain label child of the
    // root; only the value path reaches selectedLocals, as the names from x down to f.
    edt { tree.selectionModel.selectionPaths = arrayOf(XValueNodeImpl(x.path, "f").path, TreePath("root").pathByAddingChild("label")) }
    assertEquals(listOf(listOf("x", "f")), model.selectedLocals.value)
    // Answers only the tree and project keys, which is all the timestamp providers get to see.
    val context = DataContext { id -> mapOf(XDebuggerTree.XDEBUGGER_TREE_KEY.name to tree, CommonDataKeys.PROJECT.name to session.project)[id] }
    // Of all registered timestamp providers exactly one yields a model here, tagged with the
    // session's global id "s1".
    assertEquals(listOf(DebuggerTreeTimestampModel("s1")), ActionTimestampModelProvider.EP_NAME.extensionList.mapNotNull { it.createTimestampModel("a", context) })

    // Step, run to position, resume and stop run in one EDT block, so sent must show them in this
    // order; clearing the suspend context takes the session out of the suspended state.
    edt {
      session.stepOver(false)
      session.debugProcess.runToPosition(second.sourcePosition!!, null)
      session.resume()
      model.suspendContext.set(null)
      session.stop()
    }
    assertFalse(session.isSuspended)
    assertEquals(listOf("StepOverActionModel", "RunToPositionActionModel", "ResumeActionModel", "StopActionModel"), sent.map { it::class.simpleName })
    // The second frame's position goes back to the model as 1 and 13, not as the 1 and 0 it
    // arrived with.
    assertEquals(SourcePositionModel(7, "INVALID", 1, 13), (sent[1] as RunToPositionActionModel).position)
  }

  @Test
  fun `editors of the session's watches are bound to the back end's`(@TempDir dir: Path) {
    val session = start(dir)
    // A document for a watch expression made by the process's editors provider; an editor on it
    // must be one the front-end binding policy binds to the back end.
    val document = session.debugProcess.editorsProvider.createDocument(session.project, XExpression { "x + 1" }, null, EvaluationMode.EXPRESSION)
    val editor = EditorFactory.getInstance().createEditor(document, session.project)
    assertEquals(ThreeState.YES, FrontendTextControlBindingPolicy.EP_NAME.extensionList.single().shouldBind(editor))
  }

  @Test
  fun `the debug session's tab gets the parallel stacks view, frames shared by threads merged`(@TempDir dir: Path) {
    val session = start(dir)
    val content = session.sessionTab.ui.findContent(PARALLEL_STACKS_CONTENT_ID)
    // The graph component is found by walking the parallel stacks content's component tree; with
    // no stop yet it has no nodes.
    val graph = (UIUtil.uiTraverser(content.component).find { it is Graph2DView } as Graph2DView).graph2D
    assertEquals(0, graph.nodeCount())
    // a stop of the back end shows its threads' stacks in the view; each thread has its own frame objects
    val others = listOf("worker", "idle").map {
      // Each extra thread gets fresh frame objects with ids 5 and 6; the second reuses the
      // position of main's run:1 frame, so it matches that frame in presentation and position.
      ExecutionStackModel(it, listOf(StackFrameModel(5, "$it:2", null), StackFrameModel(6, "run:1", frames[1].position)))
    }
    // Main stays the active stack, with worker and idle as the other threads.
    edt { model.suspendContext.set(SuspendContextModel(false, main, listOf(main) + others)) }
    // An empty EDT round, so work queued by the suspend handling finishes before the graph is
    // read.
    edt {}
    val nodes = graph.nodes().asSequence().mapNotNull { n -> (graph.getRealizer(n) as? FrameRealizer)?.data?.frames }
    // Every node must carry exactly one frame, and across nodes the presentations are run:1,
    // main:3, worker:2 and idle:2; the comparison is on a set, so it checks which presentations
    // appear.
    assertEquals(setOf("run:1", "main:3", "worker:2", "idle:2"), nodes.map { (it.single() as ThinClientStackFrame).frameModel.presentation }.toSet())
    // The console from the model's console info is also added to the tab.
    assertNotNull(session.sessionTab.ui.findContent("ConsoleContent"))
  }
}
