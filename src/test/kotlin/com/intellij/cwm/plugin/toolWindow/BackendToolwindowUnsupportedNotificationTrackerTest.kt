/*
 * Exercises the tracker that puts a notice panel in the header of tool windows whose
 * BackendToolWindowMode is UNSUPPORTED, for as long as someone follows the host. Windows
 * registered before the first follower, and windows registered and shown after it, both get the
 * notice; a window with no such mode does not. One panel serves all followers: it appears with the
 * first follower, stays while any follower remains, and goes away with the last. Closing the
 * notice sets the tracker's KEY client property on the decorator, and that window gets no notice
 * on later follows.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.toolWindow.BackendToolWindowMode
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendToolwindowUnsupportedNotificationTrackerTest {
  @Test
  fun `from project open, unsupported tool windows get a notice while someone follows the host`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val manager = ToolWindowManager.getInstance(project)
    // Here the mode is registered before its tool window.
    BackendToolWindowModeProvider.register("Profiler", BackendToolWindowMode.UNSUPPORTED)
    val profiler = manager.registerToolWindow("Profiler") as ToolWindowEx
    val shown = manager.registerToolWindow("Later") as ToolWindowEx
    BackendToolWindowModeProvider.register("Later", BackendToolWindowMode.UNSUPPORTED)
    val project2 = manager.registerToolWindow("Project") as ToolWindowEx

    val followMe = FollowMeManager.getInstance(project)
    // The window is shown before anyone follows, so it has no header notice yet.
    shown.show()
    assertNull(shown.decorator.headerComponent)
    followMe.registerUser(LifetimeDefinition(), ClientId("g1"), "Guest")
    followMe.registerUser(LifetimeDefinition(), ClientId("g2"), "Guest2")
    followMe.registerFollower(ClientId("g1"), ClientId.localId)
    val notice = profiler.decorator.headerComponent as EditorNotificationPanel
    // the notice's text comes from the empty string pool
    assertEquals("!!", notice.text)
    // A window with no UNSUPPORTED mode registered gets no notice.
    assertNull(project2.decorator.headerComponent)
    BackendToolWindowModeProvider.register("Late", BackendToolWindowMode.UNSUPPORTED)
    // A window registered and shown while following is already active still gets the notice.
    val late = manager.registerToolWindow("Late") as ToolWindowEx
    late.show()
    assertTrue(late.decorator.headerComponent is EditorNotificationPanel)

    // a second follower adds nothing, the last one leaving removes the notices
    followMe.registerFollower(ClientId("g2"), ClientId.localId)
    // assertSame checks that the panel instance is kept rather than rebuilt.
    assertSame(notice, profiler.decorator.headerComponent)
    followMe.unregisterFollower(ClientId("g1"))
    assertSame(notice, profiler.decorator.headerComponent)
    followMe.unregisterFollower(ClientId("g2"))
    assertNull(profiler.decorator.headerComponent)

    followMe.registerFollower(ClientId("g1"), ClientId.localId)
    val again = profiler.decorator.headerComponent as EditorNotificationPanel
    // Running closeAction dismisses the notice, and the true value stored under KEY keeps later
    // followings from adding it to this window again.
    again.closeAction.run()
    assertNull(profiler.decorator.headerComponent)
    assertEquals(true, ClientProperty.get(profiler.decorator, BackendToolwindowUnsupportedNotificationTracker.KEY))
    followMe.unregisterFollower(ClientId("g1"))
    followMe.registerFollower(ClientId("g1"), ClientId.localId)
    assertNull(profiler.decorator.headerComponent)
  }
}
