/*
 * Shows a group of debugger values that is backed by a remote group model. The name, separator,
 * comment, auto-expand and restore-expansion flags are all read straight from the model. Expanding
 * the group starts the model's computeChildren call through ThinClientValueContainerBase with an
 * empty argument, bound to the group's own lifetime and session.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.diagnostic.Logger
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueGroup
import com.intellij.xdebugger.impl.pinned.items.PinToTopValue
import com.jetbrains.codeWithMe.model.CodeWithMeValueGroupModel
import com.jetbrains.rd.ide.model.ComputeChildrenEmptyArg
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime

import javax.swing.Icon

class ThinClientValueGroup(val lifetime: Lifetime,
                           val session: XDebugSession,
                           val model: CodeWithMeValueGroupModel) : XValueGroup(model.name), PinToTopValue {
  private val icon: Icon?

  init {
    // The icon is converted once, when the group is built, so getIcon returns the same instance
    // every time. It is null when the model has no icon.
    icon = model.icon?.fromModel()
  }

  override fun computeChildren(node: XCompositeNode) {
    // Nested children become ThinClientNamedValue or ThinClientValueGroup objects that share this
    // group's lifetime and session.
    ThinClientValueContainerBase.computeChildren(model.computeChildren, ComputeChildrenEmptyArg(), session, lifetime, node, logger)
  }

  override fun getIcon(): Icon? {
    return icon
  }

  override fun isAutoExpand(): Boolean {
    return model.isAutoExpand
  }

  override fun isRestoreExpansion(): Boolean {
    return model.isRestoreExpansion
  }

  override fun getSeparator(): String {
    return model.separator
  }

  override fun getComment(): String? {
    return model.comment
  }

  companion object {
    /**
     * This logger receives errors about unknown child model types.
     */
    private val logger = Logger.getInstance(ThinClientValueGroup::class.java)
  }
}
