/*
 * Covers how FollowMeManager keeps track of users and of who follows whom. Users are keyed by
 * ClientId, with the local host present from the start. Each guest gets its own color bucket and a
 * connected flag, and only connected users appear in connectedUsers. A follow request aimed at
 * someone who already follows another user is retargeted to the end of that chain, and two users
 * who follow each other count as full sync. When a guest's lifetime ends, the guest leaves users
 * and its follow links. The second test listens on the project's Notifications topic to capture
 * what the host is told.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class FollowMeManagerTest {
  /**
   * ClientId.localId is the host's id.
   */
  private val host = ClientId.localId
  private val a = ClientId("a")
  private val b = ClientId("b")

  @Test
  fun `users, followers, retargeting and full sync`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val manager = FollowMeManager.getInstance(ProjectManagerImpl.open(dir))
    assertEquals(listOf(host), manager.users.keys.toList())
    val aLifetime = LifetimeDefinition()
    manager.registerUser(aLifetime, a, "Ann")
    manager.registerUser(LifetimeDefinition(), b, "Bob")
    // Ann and Bob get different color buckets, so the two guests can be told apart.
    assertNotEquals(manager.getUser(a).colorBucket, manager.getUser(b).colorBucket)
    assertEquals(3, manager.connectedUsers.size)
    // Clearing the flag through connectableUsers is seen through getUserProperties as well, and it
    // drops Bob from connectedUsers.
    manager.connectableUsers[b]!!.connected.value = false
    assertFalse(manager.getUserProperties(manager.getUser(b).userId)!!.connected.value)
    assertEquals(setOf(host, a), manager.connectedUsers.keys)

    manager.registerFollower(a, host)
    assertTrue(manager.isClientFollowingHost(a))
    // b asks to follow a, who follows the host: b follows the host
    manager.registerFollower(b, a)
    assertTrue(manager.isFollowing(b, host))
    // Followers are listed in registration order: a first, then b after it was retargeted.
    assertEquals(listOf(a, b), manager.getFollowers(host))

    // The host following a while a follows the host is full sync. The host is listed as a's
    // follower, and getFollowersWithoutHost filters it out, leaving an empty list.
    manager.registerFollower(host, a)
    assertTrue(manager.isFullSyncBetweenHostAndClient(a))
    assertTrue(manager.isFullSyncBetween(host, a))
    assertEquals(listOf(host), manager.getFollowers(a))
    assertTrue(manager.getFollowersWithoutHost(a).isEmpty())

    manager.unregisterFollower(host)
    assertFalse(manager.isHostFollowingClient(a))

    // Ending a's lifetime removes a from users and from every follow link, leaving only b
    // following the host. After that, getUser on a's id throws IllegalStateException.
    aLifetime.terminate()
    assertNull(manager.users[a])
    assertEquals(mapOf(b to host), manager.followers.toMap())
    assertThrows(IllegalStateException::class.java) { manager.getUser(a) }
  }

  @Test
  fun `the host is told when its following is retargeted`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val shown = mutableListOf<Notification>()
    project.messageBus.connect().subscribe(Notifications.TOPIC, Notifications { shown.add(it) })
    val manager = FollowMeManager.getInstance(project)
    manager.registerUser(LifetimeDefinition(), a, "Ann")
    manager.registerUser(LifetimeDefinition(), b, "Bob")
    // Ann follows Bob, so the host's request to follow Ann is retargeted to Bob, and exactly one
    // notification names both users.
    manager.registerFollower(a, b)
    manager.registerFollower(host, a)
    assertTrue(manager.isHostFollowingClient(b))
    assertEquals(listOf("You now follow Bob, whom Ann follows"), shown.map { it.content })
  }
}
