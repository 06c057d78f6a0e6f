/*
 * Keeps the reactive state of a shared editing session for a project: the local user, the other
 * registered users, a connectable wrapper per user, the followed lead, the followers list, whether
 * a session is enabled and whether guests are present. Subclasses feed users in through
 * registerUser and implement the jump, follow and request operations, while the init block derives
 * hasGuests and the connectable list from the users list as it changes. Text for debug messages
 * and the action name is produced by decodeString from a pool filled once by unpack, with each
 * result cached per slot.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.control.following.CodeWithMeEditorMarkService
import com.intellij.cwm.plugin.common.toolbar.createFollowAction
import com.intellij.cwm.plugin.common.toolbar.createFullSyncAction
import com.intellij.cwm.plugin.common.toolbar.createJumpToAction
import com.intellij.cwm.plugin.common.toolbar.createStopFollowingAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.util.reactive.setValue

@Suppress("DEPRECATION")
abstract class UserManager(val project: Project) : LifetimedService() {
  companion object {
    private val logger = Logger.getInstance(UserManager::class.java)

    /**
     * Resolves the project-level service, so the concrete subclass registered for the project is
     * returned.
     */
    fun getInstance(project: Project): UserManager = project.service()

    // Per-position key mixed into every character while unpacking the string pool.
    private val POOL_MASK = intArrayOf(77, 18, 46, 91, 109, 112, 48)

    // Strings are kept encoded in a pool and decoded on first use.
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(15).also { pool ->
      var count = 0
      // Splits a blob into chunks: the first chunk is firstLength chars long, and each later chunk
      // is preceded by one char whose code is its length. For example, with firstLength 3 and blob
      // "abcXdef", where X has code 3, the chunks are 0..3 and 4..7, and pos ends at 7 and stops
      // the loop.
      fun unpack(blob: String, firstLength: Int, key: Int) {
        // An empty blob adds nothing and leaves count unchanged for the next call.
        if (blob.isEmpty()) return
        var length = firstLength
        var pos = -1
        while (true) {
          pos++
          val chars = blob.substring(pos, pos + length).toCharArray()
          for (j in chars.indices) {
            // Each char is XORed with the call's key combined with a mask entry that cycles every
            // seven positions of the chunk.
            chars[j] = (chars[j].code xor (key xor POOL_MASK[j % 7])).toChar()
          }
          // count is shared by both calls, so slot numbers follow call order; a sixteenth chunk
          // would throw ArrayIndexOutOfBoundsException.
          pool[count++] = String(chars).intern()
          pos += length
          if (pos >= blob.length) break
          // each following chunk is prefixed by its length
          length = blob[pos].code
        }
      }
      unpack("", 7, 114)
      unpack("", 2, 71)
    }

    /**
     * Cache parallel to encodedStrings, filled lazily by decodeString.
     */
    private val decodedStrings = arrayOfNulls<String>(15)

    /**
     * Indexed by the low byte of a string's first encoded char, so it needs all 256 entries.
     */
    private val DECODE_OFFSETS = intArrayOf(
      167, 185, 0, 19, 121, 147, 125, 115, 178, 251,
      7, 227, 148, 116, 216, 181, 85, 25, 236, 13,
      2, 229, 65, 74, 253, 11, 50, 238, 136, 40,
      96, 245, 226, 187, 57, 214, 3, 69, 88, 186,
      247, 232, 160, 242, 9, 235, 44, 139, 51, 146,
      210, 162, 175, 183, 73, 174, 223, 90, 179, 140,
      45, 14, 166, 10, 124, 39, 190, 193, 153, 176,
      206, 60, 18, 217, 5, 237, 221, 171, 105, 32,
      219, 220, 99, 234, 114, 49, 119, 169, 97, 230,
      92, 188, 8, 218, 84, 161, 104, 203, 37, 52,
      127, 30, 120, 118, 199, 129, 29, 98, 46, 38,
      196, 156, 33, 15, 198, 211, 249, 164, 246, 200,
      231, 113, 23, 173, 61, 54, 111, 71, 152, 130,
      21, 93, 135, 131, 112, 168, 149, 177, 95, 197,
      82, 165, 122, 12, 59, 47, 254, 191, 58, 225,
      107, 143, 144, 184, 75, 109, 132, 202, 89, 103,
      43, 1, 243, 55, 157, 194, 53, 189, 134, 34,
      27, 233, 128, 141, 64, 79, 180, 62, 41, 224,
      222, 209, 77, 42, 123, 126, 138, 36, 106, 142,
      215, 248, 91, 201, 28, 86, 16, 80, 250, 26,
      172, 83, 20, 133, 68, 94, 17, 102, 56, 192,
      67, 240, 255, 101, 204, 78, 70, 228, 212, 145,
      117, 252, 81, 35, 244, 150, 205, 213, 4, 182,
      239, 6, 170, 31, 100, 195, 151, 154, 158, 155,
      72, 66, 24, 48, 241, 208, 63, 137, 76, 163,
      108, 159, 22, 110, 207, 87
    )

    private fun decodeString(selector: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits are kept; any result of 15 or more throws on the array access.
      val index = (selector xor salt xor 0xffffc960.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      // A null slot yields an empty result that is not cached, so later calls check the slot
      // again.
      val chars = (encodedStrings[index] ?: return "").toCharArray()
      // The offset is chosen from the first char before any char is changed.
      val offset = DECODE_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Keys are wrapped into 0..255; for example, a low byte of 10 with offset 20 gives -10, then
      // 246.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Rotates the 8-bit key right by 3 and mixes in the just-decoded char, so each char
          // depends on every earlier char of the same parity and decoding must run front to back.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decodedStrings[index] = result
      return result
    }
  }

  /**
   * Holds only users other than the local one, since registerUser routes the local user to
   * meProperty.
   */
  private val usersList = ViewableList<RdUserModel>()
  private val myConnectableUsersList = ViewableList<ConnectableUser>()
  private val meProperty = Property<RdUserModel?>(null)
  protected val leadProperty = Property<RdUserModel?>(null)
  protected val followersList = ViewableList<RdUserModel>()
  protected val sessionEnabledProperty = Property<Boolean>(false)
  private val hasGuestsProperty = Property<Boolean>(false)

  val users: IViewableList<RdUserModel> = usersList
  val connectableUsers: IViewableList<ConnectableUser> = myConnectableUsersList
  val me: IPropertyView<RdUserModel?> = meProperty
  val followers: IViewableList<RdUserModel> = followersList
  val lead: IPropertyView<RdUserModel?> = leadProperty
  
  /**
   * The most recently active lead user.
   */
  var recentLead: IPropertyView<RdUserModel?> = Property(null)
  val sessionEnabled: IPropertyView<Boolean> = sessionEnabledProperty
  val hasGuests: IPropertyView<Boolean> = hasGuestsProperty

  init {
    // Runs on every change and rescans the whole list: a guest is any user who is neither owner
    // nor the local user.
    usersList.advise(serviceLifetime){
      hasGuestsProperty.value = usersList.any { !it.isOwner && !it.isMe }
    }

    // Mirrors every add and remove into the connectable list, and each new wrapper starts out
    // connected.
    usersList.flowInto(serviceLifetime, myConnectableUsersList) { ConnectableUser(it, Property(true)) }

    // The first change of the users list creates the editor mark service, and only when a UI is
    // present.
    if (!ApplicationManager.getApplication().isHeadlessEnvironment) {
      usersList.adviseOnce(serviceLifetime) {
        CodeWithMeEditorMarkService.getInstance(project)
      }
    }
  }

  abstract fun jumpTo(user: RdUserModel)

  abstract fun startFollowing(user: RdUserModel)

  /**
   * The lead is read before stopFollowing runs, and the lead is asked to stop following only when
   * it was in full sync with us.
   */
  fun stopFollowingOrSync() {
    val lead = this.lead.value?.takeIf { isFullSyncWith(it) }
    stopFollowing()
    if (lead != null) {
      requestStopFollowing(lead)
    }
  }

  abstract fun stopFollowing()

  abstract fun requestFollowing(user: RdUserModel, force: Boolean)
  abstract fun requestStopFollowing(user: RdUserModel)

  /**
   * After stopping our own following, every user in the list is asked, with force, to follow.
   */
  fun requestOtherToFollow() {
    stopFollowing()
    users.forEach { user ->
      requestFollowing(user, true)
    }
  }

  open val cwmActionsAllowed: Boolean = true

  abstract fun getUserById(id: RdUserId): RdUserModel?
  abstract fun getUserProperties(user: RdUserModel): RdUserProperties?

  fun isFullSyncWith(user: RdUserModel): Boolean {
    // True only when the user is both the current lead and in the followers list, compared with
    // ==.
    return lead.value == user && followers.contains(user)
  }

  /**
   * Subclasses may override this to change which actions are offered for a user or their order.
   */
  open fun createUserActions(user: RdUserModel): List<AnAction> {
    return listOf(
      createJumpToAction(this, user),
      createFollowAction(this, user),
      createStopFollowingAction(this, user),
      createFullSyncAction(this, user)
    )
  }

  /**
   * The local user is bound to meProperty for the given lifetime; any other user is added to
   * usersList through addUnique for that lifetime. The debug text is built inside lambdas, so
   * decoding happens only when debug logging is enabled.
   */
  protected fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    // toInt keeps only the low 32 bits of the Long literal.
    val stringKey = 40583086810469L.toInt()
    if (user.isMe) {
      logger.debug { "${decodeString(59173894, -59160272, stringKey)}${user.userId.clientIdValue}${decodeString(59173889, 59172751, stringKey)}${user.name}" }
      meProperty.setValue(lifetime, user)
    }
    else {
      logger.debug { "${decodeString(59173888, 59169038, stringKey)}${user.userId.clientIdValue}${decodeString(59173891, -59148927, stringKey)}${user.name}" }
      usersList.addUnique(lifetime, user)
    }
  }

  fun getConnectedUsers(): List<RdUserModel> {
    // Takes a snapshot of the list first, then keeps only users whose connected flag is currently
    // true.
    return myConnectableUsersList
      .toList()
      .filter { it.connected.value }
      .map { it.user }
  }

  val CWMActionName: String
    get() {
      // Counts as not host while the local user is still unset.
      val isHost = me.value?.isHost == true
      val stringKey = 3530870797004L.toInt()
      return if (isHost) decodeString(-407667802, -407684432, stringKey) else decodeString(-407667801, 407690468, stringKey)
    }
  
  /**
   * Checks if there is a recent lead user among the provided list of users.
   * 
   * @param users List of users to check against for the recent lead
   * @return true if the recent lead is found in the provided list, false otherwise
   */
  fun hasRecentLead(users: IViewableList<RdUserModel>): Boolean {
    // Users are matched by client id value rather than by object, so a distinct model carrying the
    // same id counts as a match.
    if (recentLead.value == null) return false
    val recentId = recentLead.value?.userId?.clientIdValue

    return users.stream().anyMatch { it.userId.clientIdValue == recentId }
  }
}
