/*
 * A back-end variable shown as a debugger tree value: its presentation is taken from the model,
 * and its children are fetched through the shared value-container helper.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.diagnostic.Logger
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XNamedValue
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.frame.XValuePlace
import com.jetbrains.codeWithMe.model.CodeWithMeValueModel
import com.jetbrains.rd.ide.model.ComputeChildrenEmptyArg
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * A variable of the back end: shown as its model says, its children asked from the back end.
 */
class ThinClientNamedValue(val lifetime: Lifetime, val session: XDebugSession, val model: CodeWithMeValueModel) : XNamedValue(model.name) {
  /**
   * An absent icon leaves the node without one; hasChildren decides whether the node can be
   * expanded.
   */
  override fun computePresentation(node: XValueNode, place: XValuePlace) =
    node.setPresentation(model.icon?.fromModel(), model.type, model.value, model.hasChildren)

  /**
   * Children come from the model's computeChildren call with an empty argument; the helper also
   * gets the session, the lifetime and this class's logger.
   */
  override fun computeChildren(node: XCompositeNode) =
    ThinClientValueContainerBase.computeChildren(model.computeChildren, ComputeChildrenEmptyArg(), session, lifetime, node, logger)

  companion object {
    private val logger = Logger.getInstance(ThinClientNamedValue::class.java)
  }
}
