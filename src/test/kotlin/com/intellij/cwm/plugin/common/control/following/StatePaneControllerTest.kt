/*
 * Tests the panes shown while following or in full sync. Two tests start a host full sync with one
 * guest and poll a root pane's layered pane for the state pane's label. One clicks the pane's stop
 * button; the other stops the sync through the user manager. A third test drives
 * StatePaneController through its state property and counts the components it adds to the layered
 * pane. The last test checks user color buckets, the caret name label and the followed icon's
 * painting.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.carets.RemoteCaret
import com.intellij.cwm.plugin.common.carets.RemoteCaretData
import com.intellij.cwm.plugin.common.carets.UsernameComponent
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.control.icons.newUi.FollowedIconNewUi
import com.intellij.cwm.plugin.common.toolbar.startFullSync
import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.focus.UserFocusManager
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Color
import java.awt.image.BufferedImage
import java.nio.file.Path
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRootPane
import javax.swing.SwingUtilities

class StatePaneControllerTest {
  /**
   * Runs the action on the Swing event thread with invokeAndWait, blocks until it ends and returns
   * its result; the !! means the action must not return null.
   */
  private fun <T> edt(action: () -> T): T { var result: T? = null; SwingUtilities.invokeAndWait { result = action() }; return result!! }

  // The host in full sync with a guest; the editor mark service marks the lead's tool window in a root pane
  private fun fullSync(dir: Path): Pair<UserManager, JRootPane> {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    // Registers a single guest, g1, named Guest.
    FollowMeManager.getInstance(project).registerUser(LifetimeDefinition(), ClientId("g1"), "Guest")
    val window = ToolWindowManager.getInstance(project).registerToolWindow("Project") as ToolWindowEx
    // The lead's active tool window and the local one are both set to Project, the window
    // registered above.
    CWMUserFocusHost.getInstance(project).leadActiveToolWindowId = "Project"
    UserFocusManager.getInstance(project).activeToolWindowId = "Project"
    // The window's decorator goes into a root pane, whose layered pane paneLabel then searches.
    val root = JRootPane().apply { contentPane.add(window.decorator) }
    val userManager = UserManager.getInstance(project)
    // The mark service is created on the event thread before full sync with the only user starts.
    edt { CodeWithMeEditorMarkService.getInstance(project); userManager.startFullSync(userManager.users.single()) }
    return userManager to root
  }

  // the text of the state pane shown once the mark service finds the marked component
  private fun paneLabel(root: JRootPane, text: String): JLabel {
    // Polls up to 50 times, 100 ms apart, about five seconds in all. A match is a JPanel in the
    // layered pane whose first child is a JLabel with exactly this text.
    repeat(50) {
      edt { root.layeredPane.components.filterIsInstance<JPanel>().mapNotNull { it.components.firstOrNull() as? JLabel } }
        .firstOrNull { it.text == text }?.let { return it }
      Thread.sleep(100)
    }
    // fail throws, so this return only satisfies the return type.
    return fail("no pane with $text")
  }

  @Test
  fun `full sync shows its pane with the lead and a stop button`(@TempDir dir: Path) {
    val (userManager, root) = fullSync(dir)
    // The label's parent is the pane, and its component at index 1 is the stop button; clicking it
    // ends following.
    val pane = paneLabel(root, "Following Guest").parent
    assertTrue(pane.width > 0 && pane.height > 0)
    edt { (pane.getComponent(1) as JButton).doClick() }
    assertNull(userManager.lead.value)
  }

  @Test
  fun `stopping full sync on the host shows the full-sync-stopped pane`(@TempDir dir: Path) {
    val (userManager, root) = fullSync(dir)
    paneLabel(root, "Following Guest")
    // Stopping on the host swaps the pane's text and leaves no followers.
    edt { userManager.stopFollowingOrSync() }
    paneLabel(root, "Stopped full sync with Guest")
    assertTrue(userManager.followers.isEmpty())
  }

  @Test
  fun `the state pane and the lead's border follow the following state`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    FollowMeManager.getInstance(project).registerUser(LifetimeDefinition(), ClientId("g1"), "Guest")
    val userManager = UserManager.getInstance(project)
    val guest = userManager.users.single()
    val state = Property(State.NONE)
    val resume = Property<RdUserModel?>(null)
    // The state and resume properties are plain properties the test sets directly to drive the
    // controller.
    val controller = StatePaneController(userManager, state, { 1 }, resume)
    val root = JRootPane()
    val component = JPanel().also { root.contentPane.add(it) }
    val layers = root.layeredPane

    val lifetime = LifetimeDefinition()
    controller.start(component, lifetime)
    // Component count before anything is shown, used as the baseline.
    val before = layers.componentCount
    userManager.startFollowing(guest)
    state.value = State.FOLLOWING
    // the pane and four border lines in the lead's color
    assertEquals(before + 5, layers.componentCount)
    // At least one added component is painted in the guest's color.
    assertTrue(layers.components.any { it.background == CodeWithMeColors.getColor(guest) })
    val label = layers.components.filterIsInstance<JPanel>().mapNotNull { it.components.firstOrNull() as? JLabel }.single()
    assertEquals("Following Guest", label.text)

    userManager.stopFollowing()
    resume.value = guest
    state.value = State.FOLLOWING_STOPPED
    // After the stop, only the pane is added, with no border lines: baseline plus 1.
    assertEquals(before + 1, layers.componentCount)
    val resumeLabel = layers.components.filterIsInstance<JPanel>().mapNotNull { it.components.firstOrNull() as? JLabel }.single()
    assertEquals("Stopped following Guest", resumeLabel.text)

    state.value = State.NONE
    // NONE removes every component the controller added.
    assertEquals(before, layers.componentCount)
    lifetime.terminate()
  }

  @Test
  fun `user colors avoid taken buckets, the caret's name label and the follow icon use the user's color`() {
    // The bucket Ann gets when no bucket is taken; passing it as taken forces a different one.
    val first = CodeWithMeColors.calculateColorBucketForUser("Ann", emptyList())
    assertNotEquals(first, CodeWithMeColors.calculateColorBucketForUser("Ann", listOf(first)))
    val user = RdUserModel(com.jetbrains.codeWithMe.model.RdUserId("g1"), "Ann", first)
    val label = UsernameComponent(RemoteCaret(RemoteCaretData(user, 0)))
    // The name is padded with one space on each side, and the background is the user's color.
    assertEquals(" Ann ", label.text)
    assertEquals(CodeWithMeColors.getColor(user), label.background)
    val icon = FollowedIconNewUi(Color.RED, 16)
    assertEquals(16, icon.iconWidth)
    val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB)
    icon.paintIcon(JPanel(), image.graphics, 8, 8)
    // The red icon is painted at (8, 8) on a 32 by 32 image; at least one pixel must be
    // non-transparent with red above 200.
    assertTrue((0 until 32).any { x -> (0 until 32).any { y -> image.getRGB(x, y) ushr 24 != 0 && Color(image.getRGB(x, y)).red > 200 } })
  }
}
