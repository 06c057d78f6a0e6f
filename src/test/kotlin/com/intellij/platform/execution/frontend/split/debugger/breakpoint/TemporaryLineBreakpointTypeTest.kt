/*
 * Boots the application, opens a project in a temporary folder and writes a three-line text file
 * into it. It then checks which variants the one registered TemporaryLineBreakpointType offers on
 * a line, before and after a breakpoint of that type is added there.
 */
package com.intellij.platform.execution.frontend.split.debugger.breakpoint

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.breakpoints.XBreakpointType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class TemporaryLineBreakpointTypeTest {
  @Test
  fun `a temporary breakpoint's line offers only the temporary variant`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    // single() fails the test unless exactly one TemporaryLineBreakpointType is registered.
    val type = XBreakpointType.EXTENSION_POINT_NAME.extensionList.filterIsInstance<TemporaryLineBreakpointType>().single()
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("a.txt"), "one\ntwo\nthree\n"))!!
    fun variants(line: Int) = type.computeVariants(project, XDebuggerUtil.getInstance().createPosition(file, line)!!)

    assertEquals(emptyList<Any>(), variants(1))
    XDebuggerManager.getInstance(project).breakpointManager.addLineBreakpoint(type, file.url, 1, null)
    assertEquals(listOf(TemporaryLineBreakpointVariant::class.java), variants(1).map { it!!::class.java })
    assertEquals(emptyList<Any>(), variants(2))
  }
}
