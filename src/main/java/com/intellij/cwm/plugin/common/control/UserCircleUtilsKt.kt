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
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger

private val encodedStrings: Array<String?> = unpackEncodedStrings()
private val decodedStrings = arrayOfNulls<String>(19)

internal fun getUsersForCirclePanel(prevVisibleUsers: List<RdUserModel>, userManager: UserManager): List<RdUserModel> {
  val connectedUsers = userManager.connectedUsers
  val currentUsers = prevVisibleUsers.filter { user -> user.isMe() || connectedUsers.contains(user) }
  val circlePanelUsers = MutableList(3) { index -> if (index < currentUsers.size) currentUsers[index] else null }

  val indexOfFirstNotFilledSlot = run {
    var nextAvailableSlot = 0

    if (ExperimentalUI.isNewUI()) {
      userManager.me.value?.let {
        circlePanelUsers[nextAvailableSlot] = it
        nextAvailableSlot++
      }
    }

    userManager.getHost()?.let {
      circlePanelUsers[nextAvailableSlot] = it
      nextAvailableSlot++
    }

    userManager.lead.value?.let { lead ->
      if (!circlePanelUsers.contains(lead) && connectedUsers.contains(lead)) {
        circlePanelUsers[nextAvailableSlot] = lead
        nextAvailableSlot++
      }
    }

    nextAvailableSlot
  }

  var notFilledSlotIndex = indexOfFirstNotFilledSlot
  var connectedUserIndex = 0

  while (notFilledSlotIndex in circlePanelUsers.indices && connectedUserIndex in connectedUsers.indices) {
    if (circlePanelUsers[notFilledSlotIndex] != null) {
      notFilledSlotIndex++
      continue
    }

    val connectedUser = connectedUsers[connectedUserIndex]
    if (!circlePanelUsers.contains(connectedUser)) {
      circlePanelUsers[notFilledSlotIndex] = connectedUser
      notFilledSlotIndex++
    }
    connectedUserIndex++
  }

  return circlePanelUsers.filterNotNull()
}

internal fun getUserCountForUserPane(userManager: UserManager): Int {
  val includeSelfAsUser = ExperimentalUI.isNewUI() && userManager.sessionEnabled.value
  return if (includeSelfAsUser) userManager.connectedUsers.size + 1
  else userManager.connectedUsers.size
}

@NlsActions.ActionText
internal fun createMoreUsersIconText(moreUsers: Int): String {
  assert(moreUsers > 0) { decodeString(-1032254530, 1032233797, 118492820501866L.toInt()) }
  return if (moreUsers > 9) {
    decodeString(-1032254531, -1032256699, 118492820501866L.toInt())
  } else {
    "$moreUsers"
  }
}

internal fun getCircleTooltipText(lead: RdUserModel?, user: RdUserModel): String = when {
  user.isMe() -> CodeWithMeCommonBundle.message(decodeString(917692516, 917689380, 40021422939828L.toInt()))
  lead == user -> CodeWithMeCommonBundle.message(decodeString(917692519, -917676509, 40021422939828L.toInt()))
  else -> CodeWithMeCommonBundle.message(decodeString(917692518, 917699740, 40021422939828L.toInt()))
}

internal fun toggleCircleFollowState(project: Project, user: RdUserModel) {
  val userManager = UserManager.getInstance(project)
  if (userManager.lead.value == user) {
    CodeWithMeLifecycleLogger.onCircleLeftClickStop(user)
    userManager.stopFollowingOrSync()
  }
  else {
    CodeWithMeLifecycleLogger.onCircleLeftClickStart(user)
    userManager.jumpTo(user)
    userManager.startFollowing(user)
  }
}

internal fun circleShowUserGroupPopup(project: Project, user: RdUserModel, point: RelativePoint) {
  CodeWithMeLifecycleLogger.onCircleRightClick(user)
  val actions = createActionGroup(UserManager.getInstance(project), user)
  val popup = JBPopupFactory.getInstance().createActionGroupPopup(
    CodeWithMeUsersGroup.getName(user), actions, DataManager.getInstance().getDataContext(point.originalComponent), null, false)
  popup.show(point)
}

internal fun showMakeEveryoneFollowYouPopup(project: Project, point: RelativePoint) {
  UserManager.getInstance(project).let {
    val me = it.me.value ?: return
    GotItComponentBuilder {
      link(CodeWithMeCommonBundle.message(decodeString(937793605, 937792013, 120599324518028L.toInt()))) {
        it.requestOtherToFollow()
      }
    }
      .withHeader(CodeWithMeUsersGroup.getNameWithInfo(me, CodeWithMeUsersGroup.getAdditionText(me, CodeWithMeCommonBundle.message(decodeString(-1015603547, -1015580082, 78322008023160L.toInt()))), false))
      .showButton(false)
      .build(project) {
        setHideOnClickOutside(true)
        setShowCallout(false)
        setHideOnLinkClick(true)
      }
      .show(point, Balloon.Position.below)
  }
}

// Splits the two packed blobs into the table of encoded strings.
private fun unpackEncodedStrings(): Array<String?> {
  val strings = arrayOfNulls<String>(19)
  val count = unpackChunks("", 16, 84, strings, 0)
  unpackChunks("", 11, 79, strings, count)
  return strings
}

// The first chunk has the given length; every later chunk is preceded by a char holding its length.
private fun unpackChunks(blob: String, firstLength: Int, xorBase: Int, target: Array<String?>, start: Int): Int {
  var count = start
  var chunkLength = firstLength
  var position = -1
  while (true) {
    position++
    val chars = blob.substring(position, position + chunkLength).toCharArray()
    var charIndex = 0
    do {
      chars[charIndex] = (chars[charIndex].code xor (xorBase xor chunkMask(charIndex % 7))).toChar()
      charIndex++
    } while (charIndex < chars.size)
    target[count++] = String(chars).intern()
    position += chunkLength
    if (position >= blob.length) return count
    chunkLength = blob[position].code
  }
}

private fun chunkMask(slot: Int): Int = when (slot) {
  0 -> 119
  1 -> 48
  2 -> 57
  3 -> 27
  4 -> 37
  5 -> 93
  else -> 106
}

// Decodes an entry of the encoded string table once and caches the result.
private fun decodeString(id: Int, keyBits: Int, seed: Int): String {
  val index = (id xor seed xor 0x7ed9) and 0xffff
  decodedStrings[index]?.let { return it }
  val chars = encodedStrings[index]!!.toCharArray()
  val offset = substitute(chars[0].code and 0xff)
  val mixed = keyBits xor seed
  var evenKey = (mixed and 0xff) - offset
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - offset
  if (oddKey < 0) oddKey += 256
  for (i in chars.indices) {
    if (i % 2 == 0) {
      chars[i] = (chars[i].code xor evenKey).toChar()
      evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
    }
    else {
      chars[i] = (chars[i].code xor oddKey).toChar()
      oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
    }
  }
  val result = String(chars).intern()
  decodedStrings[index] = result
  return result
}

private fun substitute(value: Int): Int = when (value) {
  0 -> 75; 1 -> 33; 2 -> 154; 3 -> 175; 4 -> 178; 5 -> 199; 6 -> 189; 7 -> 248
  8 -> 78; 9 -> 45; 10 -> 172; 11 -> 254; 12 -> 210; 13 -> 55; 14 -> 238; 15 -> 88
  16 -> 194; 17 -> 27; 18 -> 231; 19 -> 21; 20 -> 94; 21 -> 152; 22 -> 40; 23 -> 112
  24 -> 225; 25 -> 221; 26 -> 32; 27 -> 174; 28 -> 135; 29 -> 192; 30 -> 209; 31 -> 103
  32 -> 7; 33 -> 74; 34 -> 31; 35 -> 104; 36 -> 2; 37 -> 20; 38 -> 126; 39 -> 214
  40 -> 18; 41 -> 11; 42 -> 108; 43 -> 29; 44 -> 8; 45 -> 12; 46 -> 122; 47 -> 145
  48 -> 216; 49 -> 36; 50 -> 255; 51 -> 69; 52 -> 250; 53 -> 252; 54 -> 169; 55 -> 58
  56 -> 168; 57 -> 22; 58 -> 99; 59 -> 157; 60 -> 25; 61 -> 249; 62 -> 97; 63 -> 77
  64 -> 65; 65 -> 230; 66 -> 91; 67 -> 84; 68 -> 0; 69 -> 100; 70 -> 47; 71 -> 56
  72 -> 138; 73 -> 70; 74 -> 162; 75 -> 239; 76 -> 34; 77 -> 41; 78 -> 111; 79 -> 59
  80 -> 200; 81 -> 185; 82 -> 49; 83 -> 195; 84 -> 43; 85 -> 125; 86 -> 187; 87 -> 113
  88 -> 115; 89 -> 218; 90 -> 23; 91 -> 15; 92 -> 204; 93 -> 165; 94 -> 105; 95 -> 79
  96 -> 4; 97 -> 146; 98 -> 183; 99 -> 160; 100 -> 67; 101 -> 213; 102 -> 30; 103 -> 233
  104 -> 243; 105 -> 181; 106 -> 44; 107 -> 223; 108 -> 89; 109 -> 155; 110 -> 156; 111 -> 217
  112 -> 121; 113 -> 80; 114 -> 211; 115 -> 120; 116 -> 205; 117 -> 228; 118 -> 98; 119 -> 235
  120 -> 1; 121 -> 90; 122 -> 190; 123 -> 191; 124 -> 92; 125 -> 164; 126 -> 134; 127 -> 202
  128 -> 176; 129 -> 163; 130 -> 109; 131 -> 85; 132 -> 72; 133 -> 232; 134 -> 153; 135 -> 219
  136 -> 28; 137 -> 141; 138 -> 81; 139 -> 158; 140 -> 137; 141 -> 50; 142 -> 147; 143 -> 53
  144 -> 101; 145 -> 13; 146 -> 186; 147 -> 127; 148 -> 140; 149 -> 246; 150 -> 253; 151 -> 131
  152 -> 64; 153 -> 51; 154 -> 177; 155 -> 114; 156 -> 193; 157 -> 247; 158 -> 240; 159 -> 222
  160 -> 39; 161 -> 244; 162 -> 196; 163 -> 215; 164 -> 17; 165 -> 149; 166 -> 19; 167 -> 167
  168 -> 212; 169 -> 226; 170 -> 133; 171 -> 234; 172 -> 57; 173 -> 3; 174 -> 198; 175 -> 136
  176 -> 144; 177 -> 102; 178 -> 179; 179 -> 66; 180 -> 132; 181 -> 203; 182 -> 63; 183 -> 139
  184 -> 119; 185 -> 129; 186 -> 46; 187 -> 143; 188 -> 24; 189 -> 242; 190 -> 26; 191 -> 61
  192 -> 237; 193 -> 128; 194 -> 227; 195 -> 150; 196 -> 68; 197 -> 130; 198 -> 118; 199 -> 236
  200 -> 117; 201 -> 180; 202 -> 87; 203 -> 76; 204 -> 14; 205 -> 48; 206 -> 38; 207 -> 171
  208 -> 188; 209 -> 6; 210 -> 151; 211 -> 86; 212 -> 224; 213 -> 93; 214 -> 184; 215 -> 197
  216 -> 123; 217 -> 52; 218 -> 107; 219 -> 251; 220 -> 159; 221 -> 106; 222 -> 173; 223 -> 241
  224 -> 161; 225 -> 110; 226 -> 42; 227 -> 16; 228 -> 148; 229 -> 62; 230 -> 124; 231 -> 207
  232 -> 170; 233 -> 116; 234 -> 37; 235 -> 201; 236 -> 220; 237 -> 206; 238 -> 245; 239 -> 9
  240 -> 166; 241 -> 60; 242 -> 35; 243 -> 10; 244 -> 208; 245 -> 229; 246 -> 96; 247 -> 182
  248 -> 95; 249 -> 73; 250 -> 71; 251 -> 83; 252 -> 54; 253 -> 142; 254 -> 82
  else -> 5
}
