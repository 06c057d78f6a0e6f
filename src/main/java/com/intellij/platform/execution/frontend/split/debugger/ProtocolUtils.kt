/*
 * Converts debugger source positions to and from SourcePositionModel, identifying files by
 * ThinClientVirtualFile id.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.codeWithMe.model.SourcePositionModel
import com.jetbrains.rd.ide.model.SourcePositionBase
import com.jetbrains.thinclient.fs.ThinClientVirtualFile
import com.jetbrains.thinclient.fs.ThinClientVirtualFileManager

internal fun XSourcePosition.toModel(): SourcePositionModel {
  // The file must be a ThinClientVirtualFile; the second argument is always the literal "INVALID".
  return SourcePositionModel((file as ThinClientVirtualFile).fileId, "INVALID", line, offset)
}

internal fun SourcePositionBase.fromModel(): XSourcePosition? {
  val data = this as SourcePositionModel
  val debugger = XDebuggerUtil.getInstance()
  val file = ThinClientVirtualFileManager.getInstance().getVirtualFile(data.fileId)
  return when {
    offset != 0 -> debugger.createPositionByOffset(file, offset)
    else -> debugger.createPosition(file, line)
  }
}
