/*
 * Provides the helpers behind the user circle panel: choosing which users it shows, the follow
 * toggle, the right-click popup, tooltip text, the user count and the overflow badge text. A small
 * string table sits alongside them. When the file loads, unpackStrings fills encryptedStrings.
 * decryptString then decodes one entry on first request and caches it in decryptedStrings. Most of
 * the decoded strings are passed to CodeWithMeCommonBundle.message, so they act as bundle keys.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.toolbar.CodeWithMeUsersGroup
import com.intellij.cwm.plugin.common.toolbar.createActionGroup
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.getHost
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsActions
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.GotItComponentBuilder
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector

// Packed encrypted strings: each chunk follows a char holding its length, the first chunk's length is given separately
private val encryptedStrings: Array<String?> = arrayOfNulls<String>(19).also { table ->
  val count = unpackStrings(table, 0, "", 16, 9)
  // Starts at count so the second block's entries follow the first block's entries in the table.
  unpackStrings(table, count, "", 11, 2)
}

/**
 * Cache with the same 19 slots as encryptedStrings, filled lazily by decryptString.
 */
private val decryptedStrings: Array<String?> = arrayOfNulls(19)

/**
 * 256 entries, one for each possible low byte of a stored string's first char, and read by
 * decryptString.
 */
private val BYTE_PERMUTATION = intArrayOf(
  96, 9, 34, 184, 159, 188, 109, 170, 42, 156, 221, 207, 29, 200, 142, 233,
  83, 120, 144, 48, 100, 149, 35, 132, 167, 63, 89, 23, 112, 122, 95, 27,
  127, 198, 71, 113, 98, 223, 231, 3, 123, 43, 88, 74, 243, 5, 250, 225,
  143, 150, 186, 99, 206, 146, 108, 93, 252, 90, 92, 12, 157, 21, 51, 56,
  40, 101, 128, 190, 173, 6, 232, 244, 104, 36, 215, 209, 26, 61, 10, 62,
  129, 38, 116, 245, 84, 121, 94, 106, 18, 194, 76, 52, 60, 44, 79, 81,
  32, 39, 7, 4, 185, 155, 75, 240, 196, 130, 54, 219, 153, 235, 247, 212,
  133, 33, 24, 28, 105, 66, 97, 49, 191, 229, 214, 248, 216, 145, 19, 210,
  139, 31, 136, 195, 192, 87, 154, 217, 227, 107, 78, 8, 22, 103, 183, 57,
  86, 11, 174, 140, 213, 175, 70, 230, 0, 73, 201, 239, 171, 226, 58, 182,
  141, 228, 125, 91, 224, 53, 160, 119, 47, 253, 13, 168, 177, 255, 187, 30,
  147, 218, 110, 117, 148, 172, 65, 37, 234, 181, 220, 111, 204, 251, 124, 162,
  249, 114, 25, 118, 254, 50, 137, 151, 236, 2, 180, 134, 135, 15, 102, 158,
  45, 55, 205, 197, 211, 16, 237, 246, 126, 14, 199, 222, 115, 138, 131, 164,
  68, 17, 241, 203, 163, 20, 82, 67, 77, 46, 208, 64, 165, 169, 193, 85,
  1, 178, 161, 166, 242, 72, 69, 176, 59, 189, 41, 179, 80, 152, 238, 202
)

/**
 * Key cycles with period 7 over a chunk's char position, so positions 0 and 7 share key 33.
 */
private fun chunkKey(position: Int): Int {
  return when (position % 7) {
    0 -> 33
    1 -> 61
    2 -> 23
    3 -> 31
    4 -> 24
    5 -> 61
    else -> 28
  }
}

// Splits the packed data into chunks, unmasks each one and stores it from startIndex on; returns the next free index
private fun unpackStrings(table: Array<String?>, startIndex: Int, packed: String, firstLength: Int, xorKey: Int): Int {
  if (packed.isEmpty()) return startIndex
  var index = startIndex
  var offset = 0
  var chunkLength = firstLength
  while (true) {
    // Chunk length must be at least one, because the do-while below touches index 0 before
    // checking the size.
    val chars = packed.substring(offset, offset + chunkLength).toCharArray()
    var position = 0
    do {
      chars[position] = (chars[position].code xor (xorKey xor chunkKey(position))).toChar()
      position++
    }
    while (position < chars.size)
    table[index++] = String(chars).intern()
    offset += chunkLength
    if (offset >= packed.length) {
      return index
    }
    // The char right after a chunk gives the next chunk's length, and that length char is then
    // skipped.
    chunkLength = packed[offset].code
    offset++
  }
}

// Decrypts the string selected by id and caches it; seed and classKey derive the rolling xor keys
private fun decryptString(id: Int, seed: Int, classKey: Int): String {
  // The result must fall within 0..18 to index the tables.
  val slot = (id xor classKey xor 0x652c) and 0xffff
  if (decryptedStrings[slot] == null) {
    val chars = (encryptedStrings[slot] ?: return "").toCharArray()
    val shift = BYTE_PERMUTATION[chars[0].code and 0xff]
    val mixed = seed xor classKey
    // For example, mixed = 0x1234 and shift = 100 give an even key of 0x34 - 100 = -48, which
    // wraps to 208, and an odd key of 0x12 - 100 = -82, which wraps to 174.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // Rotates the 8-bit key right by 3, so 1 becomes 32, then mixes in the decoded char. Each
        // later char therefore depends on every earlier char of the same parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    decryptedStrings[slot] = String(chars).intern()
  }
  return decryptedStrings[slot]!!
}

fun getUsersForCirclePanel(prevVisibleUsers: List<RdUserModel>, userManager: UserManager): List<RdUserModel> {
  val connectedUsers = userManager.getConnectedUsers()
  val visibleConnectedUsers = prevVisibleUsers.filter { it.isMe() || it in connectedUsers }
  // Three slots, seeded in order with the previously visible users who are still connected, or who
  // are the local user.
  val users = arrayOfNulls<RdUserModel?>(3)
    .asList()
    .mapIndexed { index, _ -> visibleConnectedUsers.getOrNull(index) }.toMutableList()

  var currentIndex = 0
  if (ExperimentalUI.isNewUI()) {
    // Explicit assignments overwrite seeded entries, so the local user (new UI only), the host and
    // the lead always take the leading slots.
    userManager.me.value?.let { users[currentIndex++] = it }
  }

  userManager.getHost()?.let { users[currentIndex++] = it }
  userManager.lead.value?.let {
    if (it !in users && it in connectedUsers) {
      users[currentIndex++] = it
    }
  }
  var index = 0
  // Fills each empty slot with the next connected user who is not already shown. For example, with
  // host H in slot 0, lead L in slot 1 and connected users [H, A], H is skipped and A fills slot
  // 2.
  while (currentIndex in users.indices && index < connectedUsers.size) {
    if (users[currentIndex] == null) {
      val user = connectedUsers[index]
      if (user !in users) {
        users[currentIndex++] = user
      }
      index++
    }
    else {
      currentIndex++
    }
  }
  return users.filterNotNull()
}

fun showMakeEveryoneFollowYouPopup(project: Project, point: RelativePoint) {
  val userManager = UserManager.getInstance(project)
  // No popup is shown when the local user is unknown.
  val me = userManager.me.value ?: return
  GotItComponentBuilder {
    link(CodeWithMeCommonBundle.message(decryptString(1404665253, 1404634433, 30976708778137L.toInt()))) {
      // The link is the balloon's only action, and clicking it also hides the balloon.
      userManager.requestOtherToFollow()
    }
  }.withHeader(CodeWithMeUsersGroup.getNameWithInfo(me, CodeWithMeUsersGroup.getAdditionText(me, CodeWithMeCommonBundle.message(decryptString(902701851, -902708354, 130108347008563L.toInt()))), false))
    .showButton(false).build(project) {
      setHideOnClickOutside(true)
      setShowCallout(false)
      setHideOnLinkClick(true)
    }.show(point, Balloon.Position.below)
}

fun toggleCircleFollowState(project: Project, user: RdUserModel) {
  val userManager = UserManager.getInstance(project)
  // Clicking the current lead stops following. Clicking anyone else logs the start, jumps to that
  // user, and then begins following them.
  if (userManager.lead.value == user) {
    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCircleLeftClickStop(user)
    userManager.stopFollowingOrSync()
  }
  else {
    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCircleLeftClickStart(user)
    userManager.jumpTo(user)
    userManager.startFollowing(user)
  }
}

fun circleShowUserGroupPopup(project: Project, user: RdUserModel, point: RelativePoint) {
  CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCircleRightClick(user)
  val userManager = UserManager.getInstance(project)
  val group = userManager.createActionGroup(user)
  val popup = JBPopupFactory.getInstance()
    .createActionGroupPopup(CodeWithMeUsersGroup.getName(user), group, DataManager.getInstance().getDataContext(point.originalComponent),
                            null, false)
  popup.show(point)
}

fun getCircleTooltipText(lead: RdUserModel?, user: RdUserModel): String {
  return when {
    // The isMe check comes first, so the local user gets the local-user text even while leading.
    user.isMe() -> CodeWithMeCommonBundle.message(decryptString(1946607174, 1946590160, 44313124191075L.toInt()))
    lead == user -> CodeWithMeCommonBundle.message(decryptString(1946607173, 1946612060, 44313124191075L.toInt()))
    else -> CodeWithMeCommonBundle.message(decryptString(1946607172, 1946609013, 44313124191075L.toInt()))
  }
}

fun getUserCountForUserPane(userManager: UserManager): Int {
  // Adds one for the new UI with an active session, so 2 connected users give 3.
  return if (ExperimentalUI.isNewUI() && userManager.sessionEnabled.value) {
    userManager.getConnectedUsers().size + 1
  }
  else {
    userManager.getConnectedUsers().size
  }
}

@NlsActions.ActionText
fun createMoreUsersIconText(moreUsers: Int): String {
  // The message lambda runs only if the assertion fails while assertions are enabled.
  assert(moreUsers > 0) { decryptString(-1081828243, -1081826135, 114060364675404L.toInt()) }
  // Counts 1 to 9 render as their digits. Anything above 9 uses one fixed decoded string.
  return if (moreUsers > 9) {
    decryptString(-1081828242, -1081814084, 114060364675404L.toInt())
  }
  else {
    "$moreUsers"
  }
}
