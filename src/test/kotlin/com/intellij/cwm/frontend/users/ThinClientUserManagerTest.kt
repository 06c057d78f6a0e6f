/*
 * Drives ThinClientUserManager through a UserModel the test fills and fires by hand. The first
 * test binds as guest-1 and checks the current user and user lists, the connected filter, and
 * forced and unforced following requests. It also checks stop requests, followers, retargets,
 * jumps and the user actions offered, counting notifications on the project bus. The second test
 * checks that following a user and then stopping it clears follow without sending a stop request.
 */
package com.intellij.cwm.frontend.users

import com.intellij.codeWithMe.ClientId
import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.jetbrains.codeWithMe.model.RdFollowingRetarget
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ThinClientUserManagerTest {
  @Test
  fun `guest users follow the model and answer following requests`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val shown = mutableListOf<Notification>()
    // Every notification shown in the project is collected so the test can count them.
    project.messageBus.connect().subscribe(Notifications.TOPIC, Notifications { shown.add(it) })
    // The host's id is the local client id.
    val hostId = RdUserId(ClientId.localId.value)
    val meId = RdUserId("guest-1")
    val otherId = RdUserId("guest-2")
    val model = UserModel()
    model.users[hostId] = RdUserModel(hostId, "Host", 0)
    model.users[meId] = RdUserModel(meId, "Me", 1)
    model.users[otherId] = RdUserModel(otherId, "Other", 2)
    model.userProperties[otherId] = RdUserProperties()
    val jumps = mutableListOf<RdUserId>()
    // Records each id fired on jumpTo.
    model.jumpTo.advise(Lifetime.Eternal) { jumps.add(it) }

    val userManager = ThinClientUserManager(project)
    // Binding under guest-1's client id makes Me the current user, and users lists the others in
    // model order.
    ClientId.withClientId(ClientId(meId.clientIdValue)) { userManager.bindWithModel(model) }
    assertEquals("Me", userManager.me.value!!.name)
    assertEquals(listOf("Host", "Other"), userManager.users.map { it.name })
    val host = userManager.users[0]
    val other = userManager.getUserById(otherId)!!

    // The host has no properties entry yet still counts as connected, while Other drops out once
    // marked disconnected.
    model.userProperties[otherId]!!.connected.value = false
    assertEquals(listOf(host), userManager.getConnectedUsers())

    // A forced request from the host sets follow to the host and makes the host the lead at once.
    model.followingRequest.fire(RdUserFollowingRequest(hostId, true))
    assertEquals(hostId, model.follow.value)
    assertEquals(host, userManager.lead.value)

    // the own request's echo is not a request of another user
    userManager.requestFollowing(other, false)
    assertEquals(hostId, model.follow.value)

    // A request without force shows one notification.
    model.followingRequest.fire(RdUserFollowingRequest(hostId, false))
    assertEquals(1, shown.size)

    // A stop request naming this client clears both lead and follow, and shows a second
    // notification.
    model.stopFollowingRequest.fire(meId)
    assertNull(userManager.lead.value)
    assertNull(model.follow.value)
    assertEquals(2, shown.size)
    // A stop request naming another user throws IllegalStateException out of fire.
    assertThrows(IllegalStateException::class.java) { model.stopFollowingRequest.fire(otherId) }

    // Follower ids in the model appear as user models in followers.
    model.followers.add(otherId)
    assertEquals(listOf(other), userManager.followers.toList())
    // A retarget shows a third notification.
    model.followingRetarget.fire(RdFollowingRetarget(other, host))
    assertEquals(3, shown.size)

    // jumpTo fires the model's jumpTo signal with the user's id.
    userManager.jumpTo(other)
    assertEquals(listOf(otherId), jumps)
    assertEquals(4, userManager.createUserActions(other).size)
  }

  @Test
  fun `stopping a one-way following sends the lead no stop request`(@TempDir dir: Path) {
    // Only the host is in the model, so users.single() is the host.
    ApplicationImpl.boot()
    val hostId = RdUserId(ClientId.localId.value)
    val model = UserModel()
    model.users[hostId] = RdUserModel(hostId, "Host", 0)
    val stopRequests = mutableListOf<RdUserId>()
    model.stopFollowingRequest.advise(Lifetime.Eternal) { stopRequests.add(it) }
    val userManager = ThinClientUserManager(ProjectManagerImpl.open(dir))
    ClientId.withClientId(ClientId("guest-1")) { userManager.bindWithModel(model) }
    userManager.startFollowing(userManager.users.single())
    // Follow is cleared, and stopRequests stays empty because no stop request was fired.
    userManager.stopFollowingOrSync()
    assertNull(model.follow.value)
    assertTrue(stopRequests.isEmpty())
  }
}
