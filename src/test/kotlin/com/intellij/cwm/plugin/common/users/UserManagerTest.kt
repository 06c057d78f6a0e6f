/*
 * Drives UserManager for a booted project: the host's own user, one guest registered through
 * FollowMeManager, and the per-user actions that createUserActions returns, whose first four are
 * destructured as jump to, follow, stop following and full sync. Registering the guest, and later
 * ending its lifetime, is what adds it to and removes it from users, followers and hasGuests. The
 * second test opens an editor under the guest's ClientId, so that jump-to has that guest's
 * selected editor to read.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.users.BackendUserManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class UserManagerTest {
  private fun event(project: Project) = AnActionEvent.createEvent(
    DataContext { key -> if (key == CommonDataKeys.PROJECT.name) project else null }, Presentation(), "test")

  @Test
  fun `host users, following, full sync and the per-user actions`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val userManager = UserManager.getInstance(project)
    assertTrue(userManager is BackendUserManager)
    // The host sees itself as the current user, and with no guest registered hasGuests starts
    // false.
    assertTrue(userManager.me.value!!.isHost())
    assertFalse(userManager.hasGuests.value)

    val guestLifetime = LifetimeDefinition()
    FollowMeManager.getInstance(project).registerUser(guestLifetime, ClientId("guest-1"), "Guest")
    // single() also checks that users holds only the guest and not the host itself.
    val guest = userManager.users.single()
    assertTrue(userManager.hasGuests.value)
    assertEquals(listOf(guest), userManager.getConnectedUsers())
    assertSame(guest, userManager.getUserById(guest.userId))

    val (jumpTo, follow, stopFollowing, fullSync) = userManager.createUserActions(guest)
    val e = event(project)
    // Stop following stays hidden while nobody is being followed, and it shows once follow has
    // made the guest the lead.
    stopFollowing.update(e)
    assertFalse(e.presentation.isEnabledAndVisible)
    follow.actionPerformed(e)
    assertEquals(guest, userManager.lead.value)
    assertFalse(userManager.isFullSyncWith(guest))

    // Full sync makes the guest a follower as well, so FollowMeManager reports host and guest as
    // following each other.
    fullSync.actionPerformed(e)
    assertEquals(listOf(guest), userManager.followers.toList())
    assertTrue(FollowMeManager.getInstance(project).isFullSyncBetweenHostAndClient(ClientId("guest-1")))

    stopFollowing.update(e)
    assertTrue(e.presentation.isEnabledAndVisible)
    // Stopping clears lead and followers but keeps the guest as recentLead. After that,
    // requestOtherToFollow gets the guest following again.
    stopFollowing.actionPerformed(e)
    assertNull(userManager.lead.value)
    assertTrue(userManager.followers.isEmpty())
    assertEquals(guest, userManager.recentLead.value)
    assertTrue(userManager.hasRecentLead(userManager.users))

    userManager.requestOtherToFollow()
    assertEquals(listOf(guest), userManager.followers.toList())

    // Ending the guest's lifetime unregisters it, which empties users and followers and turns
    // hasGuests back off.
    guestLifetime.terminate()
    assertTrue(userManager.users.isEmpty())
    assertTrue(userManager.followers.isEmpty())
    assertFalse(userManager.hasGuests.value)
    // the action names come from the empty string pool
    assertEquals("", userManager.CWMActionName)
    // Jump-to is still run after the guest has left, and it must not throw for a user that is no
    // longer registered.
    jumpTo.actionPerformed(e)
  }

  @Test
  fun `the host's jump opens the file and caret of the user's selected editor`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("a.txt"), "hello"))!!
    FollowMeManager.getInstance(project).registerUser(LifetimeDefinition(), ClientId("guest-1"), "Guest")
    // The editor is opened while the current ClientId is the guest's, so it becomes that guest's
    // selected editor; the descriptor puts the caret at offset 3 of "hello".
    ClientId.withClientId(ClientId("guest-1")) {
      FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, 3), true)
    }
    val userManager = UserManager.getInstance(project)
    // first() is the jump-to action. Run in the host's context, it opens the same file in the
    // host's selected editor with the caret at the same offset 3.
    userManager.createUserActions(userManager.users.single()).first().actionPerformed(event(project))
    val opened = FileEditorManager.getInstance(project).selectedEditor as TextEditor
    assertEquals(file, opened.file)
    assertEquals(3, opened.editor.caretModel.offset)
  }
}
