/*
 * Keeps the frontend's user list, follower list and the followed user in step with a shared RD
 * UserModel, and sends jump and follow requests back through that model. bindWithModel must run
 * first: it stores the model and subscribes to its collections and signals for the service
 * lifetime, and every override reads the stored model. Incoming follow and stop-follow requests
 * are ignored while UserRequestFollowingCookie.isLocalChange is set, as it is around the fires in
 * requestFollowing and requestStopFollowing. Message texts come from the companion's per-index
 * decode cache.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

internal class ThinClientUserManager(project: Project) : UserManager(project) {
  companion object {
    // Message texts are kept encoded: unpacked into this table when the class loads and decoded on first use.
    private val encodedStrings: Array<String?>
    /**
     * Cache of decoded texts, one slot per encoded slot; a filled slot is returned without
     * decoding again.
     */
    private val decodedStrings: Array<String?>

    init {
      // Both tables have 31 slots, so any index used by decodeString must fall in 0..30.
      val strings = arrayOfNulls<String>(31)
      val count = unpackStrings("", 7, 94, strings, 0)
      // Starts at the count returned by the first call, so the second blob's segments follow the
      // first's instead of overwriting them.
      unpackStrings("", 8, 99, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(31)
    }

    private val logger = Logger.getInstance(ThinClientUserManager::class.java)

    // Splits a packed blob into length-prefixed segments and unmasks each one with the given key.
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      // An empty blob adds nothing and returns the start index, so the next call writes at the
      // same place.
      if (packed.isEmpty()) return start
      var count = start
      var length = firstLength
      var position = 0
      while (true) {
        // The first segment's length is firstLength; each later length is the char code just
        // before that segment, read at the end of the loop.
        val chars = packed.substring(position, position + length).toCharArray()
        var index = 0
        do {
          // The mask cycles through seven fixed values by position, and each is combined with the
          // call's key before the char is flipped.
          val mask = when (index % 7) {
            0 -> 90
            1 -> 17
            2 -> 91
            3 -> 117
            4 -> 4
            5 -> 105
            else -> 114
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        }
        while (index < chars.size)
        // Returns, at the end, the index after the last segment written, which the caller passes
        // on as the next start.
        into[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) return count
        length = packed[position].code
        position++
      }
    }

    private fun decodeString(id: Int, mask: Int, seed: Int): String {
      // Index is the three values combined by xor and cut to 16 bits; the caller's id and seed
      // together pick the slot.
      val index = (id xor seed xor 0x2e76) and 0xffff
      decodedStrings[index]?.let { return it }
      // A slot with no encoded text returns at once, and nothing is put in the cache.
      val chars = (encodedStrings[index] ?: return "").toCharArray()
      // The first char's low byte, passed through the substitution table, gives an offset taken
      // off both starting keys.
      val offset = substitution(chars[0].code and 0xff)
      val mixed = mask xor seed
      var evenKey = (mixed and 0xff) - offset
      // Wraps into 0..255; for example a low byte of 10 with an offset of 20 gives -10, then 246.
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Each key is rotated right by three bits within a byte and mixed with the char just
          // decoded, so every later char depends on all earlier ones at the same parity. Example:
          // key 1 becomes (0 or 32) = 32 before the xor.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }

    /**
     * Fixed byte-for-byte table used only for the decode offset; inputs outside 0..254 give 0.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 174; 1 -> 66; 2 -> 29; 3 -> 231; 4 -> 34; 5 -> 132; 6 -> 192; 7 -> 221
      8 -> 94; 9 -> 68; 10 -> 228; 11 -> 147; 12 -> 219; 13 -> 138; 14 -> 113; 15 -> 123
      16 -> 112; 17 -> 173; 18 -> 96; 19 -> 115; 20 -> 67; 21 -> 97; 22 -> 79; 23 -> 142
      24 -> 128; 25 -> 70; 26 -> 74; 27 -> 30; 28 -> 145; 29 -> 55; 30 -> 35; 31 -> 178
      32 -> 141; 33 -> 47; 34 -> 22; 35 -> 166; 36 -> 182; 37 -> 105; 38 -> 57; 39 -> 125
      40 -> 81; 41 -> 43; 42 -> 135; 43 -> 247; 44 -> 78; 45 -> 224; 46 -> 217; 47 -> 116
      48 -> 254; 49 -> 242; 50 -> 153; 51 -> 119; 52 -> 83; 53 -> 59; 54 -> 234; 55 -> 33
      56 -> 156; 57 -> 72; 58 -> 165; 59 -> 27; 60 -> 107; 61 -> 232; 62 -> 53; 63 -> 211
      64 -> 249; 65 -> 225; 66 -> 82; 67 -> 5; 68 -> 104; 69 -> 49; 70 -> 111; 71 -> 114
      72 -> 60; 73 -> 158; 74 -> 42; 75 -> 90; 76 -> 31; 77 -> 89; 78 -> 92; 79 -> 209
      80 -> 161; 81 -> 177; 82 -> 139; 83 -> 45; 84 -> 210; 85 -> 8; 86 -> 200; 87 -> 46
      88 -> 150; 89 -> 88; 90 -> 196; 91 -> 172; 92 -> 250; 93 -> 248; 94 -> 149; 95 -> 51
      96 -> 118; 97 -> 109; 98 -> 191; 99 -> 76; 100 -> 20; 101 -> 100; 102 -> 189; 103 -> 10
      104 -> 134; 105 -> 64; 106 -> 160; 107 -> 120; 108 -> 13; 109 -> 187; 110 -> 175; 111 -> 4
      112 -> 176; 113 -> 195; 114 -> 155; 115 -> 69; 116 -> 95; 117 -> 63; 118 -> 214; 119 -> 52
      120 -> 117; 121 -> 61; 122 -> 14; 123 -> 245; 124 -> 180; 125 -> 183; 126 -> 223; 127 -> 205
      128 -> 216; 129 -> 39; 130 -> 41; 131 -> 28; 132 -> 168; 133 -> 103; 134 -> 101; 135 -> 170
      136 -> 181; 137 -> 54; 138 -> 227; 139 -> 233; 140 -> 184; 141 -> 87; 142 -> 65; 143 -> 255
      144 -> 240; 145 -> 171; 146 -> 193; 147 -> 235; 148 -> 71; 149 -> 186; 150 -> 143; 151 -> 21
      152 -> 44; 153 -> 121; 154 -> 7; 155 -> 207; 156 -> 15; 157 -> 206; 158 -> 239; 159 -> 238
      160 -> 236; 161 -> 110; 162 -> 246; 163 -> 131; 164 -> 73; 165 -> 148; 166 -> 151; 167 -> 163
      168 -> 203; 169 -> 215; 170 -> 226; 171 -> 18; 172 -> 84; 173 -> 169; 174 -> 220; 175 -> 179
      176 -> 26; 177 -> 106; 178 -> 154; 179 -> 62; 180 -> 17; 181 -> 251; 182 -> 38; 183 -> 77
      184 -> 188; 185 -> 108; 186 -> 32; 187 -> 75; 188 -> 197; 189 -> 253; 190 -> 99; 191 -> 23
      192 -> 201; 193 -> 130; 194 -> 86; 195 -> 204; 196 -> 16; 197 -> 133; 198 -> 98; 199 -> 122
      200 -> 102; 201 -> 198; 202 -> 212; 203 -> 157; 204 -> 80; 205 -> 6; 206 -> 244; 207 -> 222
      208 -> 12; 209 -> 208; 210 -> 85; 211 -> 229; 212 -> 137; 213 -> 93; 214 -> 129; 215 -> 202
      216 -> 146; 217 -> 213; 218 -> 167; 219 -> 194; 220 -> 37; 221 -> 48; 222 -> 24; 223 -> 190
      224 -> 40; 225 -> 36; 226 -> 50; 227 -> 152; 228 -> 124; 229 -> 162; 230 -> 241; 231 -> 3
      232 -> 136; 233 -> 144; 234 -> 199; 235 -> 9; 236 -> 159; 237 -> 164; 238 -> 11; 239 -> 252
      240 -> 185; 241 -> 127; 242 -> 2; 243 -> 140; 244 -> 126; 245 -> 1; 246 -> 56; 247 -> 230
      248 -> 19; 249 -> 243; 250 -> 25; 251 -> 91; 252 -> 58; 253 -> 218; 254 -> 237
      else -> 0
    }
  }

  /**
   * Set only by bindWithModel; reading it before that throws UninitializedPropertyAccessException.
   */
  private lateinit var model: UserModel

  /**
   * Collaboration actions are offered only when this frontend process is not the controller.
   */
  override val cwmActionsAllowed: Boolean
    get() = !FrontendProcessInfo.isController

  internal fun bindWithModel(userModel: UserModel) {
    model = userModel

    connectableUsers.view(serviceLifetime) { connectableUserLt, _, connectableUser ->
      val properties = model.userProperties[connectableUser.user.userId] ?: return@view
      // The link lasts as long as that connectable user's entry, so removing the user ends the
      // flow.
      properties.connected.flowInto(connectableUserLt, connectableUser.connected)
    }

    model.users.view(serviceLifetime) { lt, _, rdUserModel ->
      registerUser(lt, sanitizeUser(rdUserModel))
    }

    model.followers.view(serviceLifetime) { lt, _, userId ->
      val user = model.users[userId]
                 ?: error(decodeString(-995869860 - -661, -995869860 - -7628, 37605737763720L.toInt()) + userId +
                          decodeString(-995869860 - -658, 995869860 - 11195, 37605737763720L.toInt()))
      logger.debug {
        decodeString(-995869860 - -659, -995869860 - -7394, 37605737763720L.toInt()) + user.userId.clientIdValue +
        decodeString(-995869860 - -656, -995869860 - -6865, 37605737763720L.toInt()) + user.name
      }
      // The follower stays in followersList only while its entry in model.followers lives.
      followersList.addUnique(lt, user)
    }

    model.follow.advise(serviceLifetime) { userId ->
      if (userId == null) {
        logger.debug { decodeString(-2033813190 - 25500, -2033813190 - 8865, 89298926189563L.toInt()) }
      }
      else {
        logger.debug { decodeString(-2033813190 - 25505, 2033813190 + 3587, 89298926189563L.toInt()) + userId }
      }
      // A null id, or an id not in the users map, leaves no lead.
      leadProperty.value = userId?.let { model.users[it] }
    }

    model.followingRequest.advise(serviceLifetime) { request ->
      if (UserRequestFollowingCookie.isLocalChange) return@advise

      val user = model.users[request.userId]
                 ?: error(decodeString(581819730 + 10873, -581819730 + -(-30958).toChar().code, 90246434662827L.toInt()) +
                          request.userId +
                          decodeString(581819730 + 10872, -581819730 - 23686, 90246434662827L.toInt()))
      logger.debug {
        decodeString(581819730 + 10867, 581819730 + 25612, 90246434662827L.toInt()) + user.userId.clientIdValue +
        decodeString(581819730 + 10866, -581819730 - 15264, 90246434662827L.toInt()) + user.name
      }

      // The user is asked first; following starts only in the callback, when the request is
      // accepted.
      UserNotifications.askForFollowOtherUser(project, user, request.force) {
        startFollowing(user)
      }
    }

    model.stopFollowingRequest.advise(serviceLifetime) { userId ->
      if (UserRequestFollowingCookie.isLocalChange) return@advise

      // A stop request for anyone other than the local user throws IllegalStateException.
      check(me.value?.userId == userId) {
        decodeString(568712730 - 28317, -568712730 - -25302, 120324077469968L.toInt())
      }

      // Nothing happens when no one is being followed, so no stop notification shows then.
      if (lead.value != null) {
        logger.debug { decodeString(568712730 - 28320, -568712730 - -(-21699).toChar().code, 120324077469968L.toInt()) }
        stopFollowing()
        GuestNotifications.showFollowingStoppedNotification(project)
      }
    }

    model.followingRetarget.advise(serviceLifetime) { retarget ->
      UserNotifications.showFollowingRetargetNotification(project, retarget.fromUser, retarget.toUser)
    }

    // Turns the session on later on the UI thread, after all the subscriptions above are in place.
    application.invokeLater {
      sessionEnabledProperty.set(true)
    }
  }

  /**
   * Copies the user with every character matched by the disallowed-name regex removed; the id and
   * color bucket stay unchanged.
   */
  private fun sanitizeUser(user: RdUserModel) = RdUserModel(
    user.userId,
    RdConstants.notAllowedNameCharactersRegex.replace(user.name, ""),
    user.colorBucket)

  override fun jumpTo(user: RdUserModel) {
    logger.debug {
      decodeString(1509271050 - (-18199).toChar().code, -1509271050 - -(-2616).toChar().code,
                   111838162633554L.toInt()) + user.userId
    }

    model.jumpTo.fire(user.userId)
  }

  override fun startFollowing(user: RdUserModel) {
    // The id is found by comparing whole user values; no match, or more than one, gives null,
    // which clears following.
    model.follow.value = model.users.entries.singleOrNull { it.value == user }?.key
    // Takes lead as it reads after the new follow value is set.
    recentLead = Property(lead.value)
  }

  override fun stopFollowing() {
    // Takes lead before follow is cleared, so recentLead keeps the user who was just followed.
    val previousLead = Property(lead.value)
    model.follow.value = null
    recentLead = previousLead
  }

  override fun requestFollowing(user: RdUserModel, force: Boolean) =
    UserRequestFollowingCookie.using {
      // Fired inside the cookie so this client's own followingRequest subscription ignores it.
      model.followingRequest.fire(RdUserFollowingRequest(user.userId, force))
    }

  override fun requestStopFollowing(user: RdUserModel) =
    UserRequestFollowingCookie.using {
      model.stopFollowingRequest.fire(user.userId)
    }

  override fun getUserById(id: RdUserId): RdUserModel? {
    return model.users[id]
  }

  override fun getUserProperties(user: RdUserModel): RdUserProperties? {
    return model.userProperties[user.userId]
  }

  override fun createUserActions(user: RdUserModel): List<AnAction> {
    // Null at any step of the chain means there is no unattended-host session.
    val session = ThinClientUnattendedHostControlHost.getInstance().session.value?.model?.session?.value

    if (session == null || user.isHost()) {
      // Host users and clients without a session get only the base actions.
      return super.createUserActions(user)
    }

    // Otherwise a separator and a kick action for that user are added after the base actions.
    return super.createUserActions(user) +
           listOf(Separator(), createKickAction(session, user))
  }
}
