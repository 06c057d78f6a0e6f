/*
 * A back-end stack frame for the debugger. Its source position, equality and text all come from
 * the frame model. Its variables are requested through the value-container helper's live variant.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.ColoredTextContainer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XStackFrame
import com.jetbrains.codeWithMe.model.StackFrameModel
import com.jetbrains.rd.ide.model.ComputeChildrenEmptyArg
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * A frame of the back end: its position comes from the model, its variables arrive in chunks.
 */
class ThinClientStackFrame(
  private val lifetime: Lifetime,
  private val session: XDebugSession,
  val frameModel: StackFrameModel,
) : XStackFrame() {
  /**
   * Null when the model carries no position.
   */
  override fun getSourcePosition(): XSourcePosition? = frameModel.position?.fromModel()

  /**
   * Two frame objects with the same presentation text and position give equal pairs, so they count
   * as the same frame across stops.
   */
  override fun getEqualityObject(): Any = frameModel.presentation to frameModel.position

  override fun computeChildren(node: XCompositeNode) =
    ThinClientValueContainerBase.computeChildrenLive(frameModel.computeChildren, ComputeChildrenEmptyArg(), session, lifetime, node, logger)

  /**
   * Always drawn as one run of regular text.
   */
  override fun customizePresentation(component: ColoredTextContainer) =
    component.append(frameModel.presentation, SimpleTextAttributes.REGULAR_ATTRIBUTES)

  companion object {
    private val logger = Logger.getInstance(ThinClientStackFrame::class.java)
  }
}
