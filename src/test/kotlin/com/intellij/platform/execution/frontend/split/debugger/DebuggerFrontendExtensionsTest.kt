/*
 * Checks front-end debugger extensions that are found through extension points after booting the
 * application. Timestamp model providers turn values from an action's DataContext into models. The
 * text control binding policy decides about an editor from the provider kind set on its document.
 * A registry listener forwards one debugger flag to the back end's remote registry model.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorGutter
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.ThreeState
import com.intellij.xdebugger.impl.XDebuggerUtilImpl
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointManager
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.codeWithMe.model.BooleanRegistryValueModel
import com.jetbrains.codeWithMe.model.remoteRegistryModel
import com.jetbrains.rd.ide.model.BreakpointLineTimestampModel
import com.jetbrains.rd.ide.model.DebuggerLineNumberTimestampModel
import com.jetbrains.rd.ide.model.DebuggerTreeSelectedNodesTimestampModel
import com.jetbrains.rd.ide.model.GutterActiveLineTimestampModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.actions.cwm.ActionTimestampModelProvider
import com.jetbrains.rdclient.editors.FrontendTextControlBindingPolicy
import com.jetbrains.rdclient.services.IdeBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.tree.TreePath

class DebuggerFrontendExtensionsTest {
  /**
   * A minimal Editor that exposes a document, no project and an optional gutter.
   */
  private class TestEditor(private val document: Document, private val gutter: EditorGutter?) : UserDataHolderBase(), Editor {
    override fun getDocument() = document
    override fun getProject(): Project? = null
    override fun getGutter() = gutter
  }

  /**
   * A DataContext keyed by data key name, which gives null for any id not listed.
   */
  private fun context(vararg data: Pair<String, Any>) = DataContext { id -> data.toMap()[id] }

  @Test
  fun `timestamp providers wrap the data of an action's context`() {
    ApplicationImpl.boot()
    val providers = ActionTimestampModelProvider.EP_NAME.extensionList
    // Collects the model from each provider for the context and skips providers that return null.
    fun models(ctx: DataContext) = providers.mapNotNull { it.createTimestampModel("any", ctx) }

    val root = TreePath("root")
    val obj = XValueNodeImpl(root, "obj")
    // field has a null name and sits under obj.
    val field = XValueNodeImpl(obj.path, null)
    val gutter = object : EditorGutterComponentEx() {}
    // The gutter providers read the active line from this client property.
    gutter.putClientProperty("active.line.number", 7)
    val ctx = context(
      XLineBreakpointManager.BREAKPOINT_LINE_KEY.name to 3,
      XDebuggerUtilImpl.LINE_NUMBER.name to 5,
      XDebuggerTree.SELECTED_NODES.name to listOf(field, obj),
      CommonDataKeys.EDITOR.name to TestEditor(DocumentImpl(""), gutter),
    )
    // Each selected node becomes its path names below the root, with a null name turned into an
    // empty string: field gives obj then "", and obj gives just obj.
    assertEquals(setOf(BreakpointLineTimestampModel(3), DebuggerLineNumberTimestampModel(5),
                       DebuggerTreeSelectedNodesTimestampModel(listOf(listOf("obj", ""), listOf("obj"))),
                       GutterActiveLineTimestampModel(7)), models(ctx).toSet())

    // An empty context yields no models.
    assertEquals(emptyList<Any>(), models(DataContext.EMPTY_CONTEXT))
    // A String in place of an Int for the active line yields no gutter model.
    gutter.putClientProperty("active.line.number", "7")
    assertEquals(emptyList<Any>(), models(context(CommonDataKeys.EDITOR.name to TestEditor(DocumentImpl(""), gutter))))
  }

  @Test
  fun `binding policy binds only editors of debugger documents`() {
    ApplicationImpl.boot()
    val policy = FrontendTextControlBindingPolicy.EP_NAME.extensionList.single()
    val document = DocumentImpl("a + b")
    // With no provider kind on the document, the policy answers UNSURE, and once the kind is
    // "watch" it answers YES.
    assertEquals(ThreeState.UNSURE, policy.shouldBind(TestEditor(document, null)))
    ThinClientEditorsProviderBase.setProviderKind(document, "watch")
    assertEquals(ThreeState.YES, policy.shouldBind(TestEditor(document, null)))
  }

  @Test
  fun `registry listener forwards the tool window flag to the back end`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val sent = mutableListOf<BooleanRegistryValueModel>()
    IdeBackend.getInstance(project).protocol.remoteRegistryModel.setBooleanValue.advise(Lifetime.Eternal) { sent.add(it) }
    // Changing an unrelated key sends nothing. Only the debugger tool window key is forwarded,
    // with its new value.
    Registry.get("some.other.key").setValue(true)
    Registry.get("rdct.lux.debugger.toolwindow").setValue(true)
    assertEquals(listOf(BooleanRegistryValueModel("rdct.lux.debugger.toolwindow", true)), sent)
  }
}
