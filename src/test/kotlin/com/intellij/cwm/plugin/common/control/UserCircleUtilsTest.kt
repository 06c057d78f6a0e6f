/*
 * Checks which user circles the collaboration UI shows, with the experimental UI on and four
 * guests registered. getUsersForCirclePanel returns me first, then the lead if there is one, then
 * others up to three circles. The test covers toggling follow from a circle and the state and text
 * of a CWMCirclesPane.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.icons.coolIcon.CWMCoolUserWidget
import com.intellij.cwm.plugin.common.control.oldUi.CWMCirclesPane
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class UserCircleUtilsTest {
  @Test
  fun `circles show me, the host, the lead and the count of the others`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    // Turns on the experimental UI registry flag before the project opens.
    Registry.get("ide.experimental.ui").setValue(true)
    val project = ProjectManagerImpl.open(dir)
    val followMe = FollowMeManager.getInstance(project)
    // Registers guests g1 to g4, named Guest1 to Guest4, each with its own lifetime.
    for (i in 1..4) followMe.registerUser(LifetimeDefinition(), ClientId("g$i"), "Guest$i")
    val userManager = UserManager.getInstance(project)
    val (g1, g2, g3, g4) = userManager.users.toList()
    val me = userManager.me.value!!

    // With no earlier list and no lead, me comes first, followed by the first two guests.
    assertEquals(listOf(me, g1, g2), getUsersForCirclePanel(emptyList(), userManager))
    userManager.startFollowing(g4)
    // Following g4 puts the lead right after me and pushes g2 out.
    assertEquals(listOf(me, g4, g1), getUsersForCirclePanel(emptyList(), userManager))
    // users shown before keep their place unless they left
    followMe.connectableUsers[ClientId("g4")]!!.connected.value = false
    assertEquals(listOf(me, g3, g1), getUsersForCirclePanel(listOf(me, g4, g3), userManager))
    // The count stays 4 even with g4 disconnected.
    assertEquals(4, getUserCountForUserPane(userManager))

    assertEquals("3", createMoreUsersIconText(3))
    // the "more than nine" text comes from the empty string pool
    assertEquals("", createMoreUsersIconText(10))

    // The first toggle makes g1 the lead, and the second toggle on the same user stops following.
    toggleCircleFollowState(project, g1)
    assertEquals(g1, userManager.lead.value)
    toggleCircleFollowState(project, g1)
    assertNull(userManager.lead.value)

    userManager.startFollowing(g2)
    val pane = CWMCirclesPane()
    pane.update(userManager, LifetimeDefinition())
    assertEquals(listOf(me, g2, g1), pane.circles.map { it.userModel })
    // Only the lead's circle is FOLLOWED.
    assertEquals(listOf(Circle.CircleState.NORMAL, Circle.CircleState.FOLLOWED, Circle.CircleState.NORMAL), pane.circles.map { it.state })
    assertEquals("1", pane.moreUsersLabel!!.text)
    // The lead's widget shows G, the first letter of Guest2.
    assertEquals("G", (pane.circles[1].view as CWMCoolUserWidget).text)
  }
}
