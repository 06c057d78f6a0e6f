/*
 * Builds the host's popup for a project with two guests, each registered with FollowMeManager and
 * given a ClientProjectSession. The popup uses a BorderLayout. It has a company label in NORTH
 * only when CodeWithMeEnterpriseConfiguration has a company name, and at child index 1 a Wrapper
 * around a JList holding one RdUserActionGroup per guest, in registration order. getUserState
 * returns a pair of status text and icon; the icon goes from read-only to edit to access as
 * CwmSharedPermissionManager grants more rights. The second test searches the component tree for
 * the single red JButton and checks that clicking it removes every guest from UserManager.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.toolbar.RdUserActionGroup
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.options.CodeWithMeEnterpriseConfiguration
import com.intellij.cwm.plugin.permissions.CwmClientPermissions
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.ui.components.panels.Wrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Container
import java.nio.file.Path
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JList

class CWMHostPopupHandlerNewUICreatePopupTest {
  @Test
  fun `host popup lists the guests with their states and permission icons, company name from the enterprise configuration`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    // Each guest needs both a FollowMeManager user and a client session. The sessions are kept so
    // permissions can be set on them later.
    val guests = listOf("guest-1", "guest-2").map { id ->
      FollowMeManager.getInstance(project).registerUser(LifetimeDefinition(), ClientId(id), id)
      ClientProjectSession(project, ClientId(id)).also { ClientSessionsManager.addSession(it) }
    }
    val userManager = UserManager.getInstance(project)
    // The host follows guest-1, which appears in guest-1's status text; guest-2, who is not
    // followed, gets empty text.
    userManager.startFollowing(userManager.users.first())
    val event = AnActionEvent.createEvent(DataContext { key -> if (key == CommonDataKeys.PROJECT.name) project else null }, Presentation(), "test")

    // Builds a fresh popup on each call and asserts that showPopup reports it as shown, so
    // settings changed in between are picked up.
    fun popup() = CWMHostPopupHandlerNewUICreatePopup(event, project).also { assertTrue(it.showPopup()) }
    val noCompany = popup()
    assertNull((noCompany.layout as BorderLayout).getLayoutComponent(BorderLayout.NORTH))
    // Child index 1 of the popup holds the Wrapper around the user list.
    val users = ((noCompany.getComponent(1) as Wrapper).targetComponent as JList<*>)
    val actions = (0 until users.model.size).map { users.model.getElementAt(it) as RdUserActionGroup }
    assertEquals(listOf("guest-1", "guest-2"), actions.map { it.user.name })
    val state = { i: Int -> noCompany.getUserState(actions[i]) }
    // With no permissions set, both guests get the read-only icon.
    assertEquals("Following guest-1" to AllIcons.CodeWithMe.CwmReadOnly, state(0))
    assertEquals("" to AllIcons.CodeWithMe.CwmReadOnly, state(1))
    // edit rights alone give the edit mode; all rights full access
    CwmSharedPermissionManager.getInstance(project).setClientPermissions(guests[1], CwmClientPermissions(editFiles = true))
    assertSame(AllIcons.CodeWithMe.CwmEdit, state(1).second)
    CwmSharedPermissionManager.getInstance(project).setClientPermissions(guests[1], CwmClientPermissions(true, true, true))
    assertSame(AllIcons.CodeWithMe.CwmAccess, state(1).second)

    // The company name is set before a new popup is built, and that popup has the NORTH label.
    service<CodeWithMeEnterpriseConfiguration>().companyName = "Acme"
    val company = (popup().layout as BorderLayout).getLayoutComponent(BorderLayout.NORTH) as JLabel
    assertEquals("Acme", company.text)
  }

  @Test
  fun `the popup's red button ends the session and its guests leave the users`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    ClientSessionsManager.addSession(ClientProjectSession(project, ClientId("guest-1")))
    FollowMeManager.getInstance(project).registerUser(LifetimeDefinition(), ClientId("guest-1"), "guest-1")
    val event = AnActionEvent.createEvent(DataContext { key -> if (key == CommonDataKeys.PROJECT.name) project else null }, Presentation(), "test")
    val popup = CWMHostPopupHandlerNewUICreatePopup(event, project).also { it.showPopup() }
    // Flattens the component tree recursively, each parent before its children, so buttons nested
    // inside panels are found.
    fun Container.all(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }
    // single() also checks that exactly one button has a red foreground.
    popup.all().filterIsInstance<JButton>().single { it.foreground == Color.RED }.doClick()
    assertTrue(UserManager.getInstance(project).users.isEmpty())
  }
}
