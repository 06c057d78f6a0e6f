/*
 * Shows a warning header on tool windows whose backend mode is unsupported, but only while the
 * project's user manager lists followers. The constructor wires three reactions that share the
 * local isShown flag and the KEY client property on each window decorator. A follower-list
 * listener adds or removes headers on every window when the list turns non-empty or empty, a shown
 * listener adds the header to windows opened meanwhile, and a session-disabled handler clears KEY.
 * Closing a header sets KEY, so addNotification leaves that decorator alone until KEY is cleared.
 * The companion builds the string table that decodeString reads for message keys and the KEY name.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.intellij.util.ui.JBUI
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.whenFalse
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider

/**
 * All listeners are registered in the constructor, so creating the instance is the only step
 * needed to start tracking; OnProjectOpen does that on project open.
 */
class BackendToolwindowUnsupportedNotificationTracker(val project: Project) {
  init {
    val connection = project.messageBus.connect()
    // The local client's project session is fetched once and reused by both mode lookups below.
    val projectSession = ClientSessionsManager.getProjectSession(project, ClientId.localId)!!
    connection.subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun toolWindowShown(toolWindow: ToolWindow) {
        // The follower listener only sweeps the windows that exist when the follower list changes,
        // so windows shown later get their header here, under the same follower condition.
        if (!hasFollowers())
          return
        val toolWindowMode = BackendToolWindowModeProvider.getBackendToolWindowMode(toolWindow.id, projectSession)
        if (toolWindowMode.isUnsupported)
          addNotification(toolWindow)
      }
    })

    // Whether the notifications were added for the current set of followers
    var isShown = false

    // The event payload is ignored; every change just re-reads whether the list is empty now.
    UserManager.getInstance(project).followers.advise(project.lifetime, fun(event: IViewableList.Event<*>) {
      val hasFollowers = hasFollowers()
      if (!hasFollowers) {
        // Nothing was added for the previous follower set, so there is nothing to remove.
        if (!isShown)
          return
        isShown = false
        val toolWindowManager = ToolWindowManager.getInstance(project)
        // Windows with no tool window object for their id are skipped.
        for (id in toolWindowManager.toolWindowIds) {
          val toolWindow = toolWindowManager.getToolWindow(id) ?: continue
          removeNotification(toolWindow)
        }
        return
      }

      // Example: the list goes from empty to one follower, isShown flips from false to true and
      // each window whose mode is unsupported gets a header; later additions stop here.
      if (isShown)
        return
      isShown = true
      val toolWindowManager = ToolWindowManager.getInstance(project)
      for (id in toolWindowManager.toolWindowIds) {
        val toolWindow = toolWindowManager.getToolWindow(id) ?: continue
        val toolWindowMode = BackendToolWindowModeProvider.getBackendToolWindowMode(id, projectSession)
        if (toolWindowMode.isUnsupported)
          addNotification(toolWindow)
      }
    })

    // When the session is disabled, the closed-by-user marks are dropped from decorators, so
    // addNotification may show the header again in a later session; existing headers are not
    // touched here.
    UserManager.getInstance(project).sessionEnabled.whenFalse(project.lifetime) {
      val toolWindowManager = ToolWindowManager.getInstance(project)
      for (id in toolWindowManager.toolWindowIds) {
        val toolWindow = toolWindowManager.getToolWindow(id) ?: continue
        // Windows whose content manager is not yet created are skipped, matching the checks in
        // addNotification and removeNotification.
        if (toolWindow.contentManagerIfCreated == null)
          continue
        val decorator = (toolWindow as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: continue
        ClientProperty.remove(decorator, KEY)
      }
    }
  }

  /**
   * True as soon as the follower list has at least one entry.
   */
  private fun hasFollowers() = !UserManager.getInstance(project).followers.isEmpty()

  private fun addNotification(window: ToolWindow) {
    // Only windows with created content and an InternalDecoratorImpl decorator can hold the
    // header; other windows are silently skipped.
    if (window.contentManagerIfCreated == null)
      return
    val decorator = (window as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return
    // KEY is true once the user closed the header on this decorator; it stays suppressed until the
    // session-disabled handler removes the mark.
    if (ClientProperty.get(decorator, KEY) == true)
      return
    // An existing header of any kind is never replaced, so the notification appears only on
    // decorators without one.
    if (decorator.headerComponent == null) {
      decorator.headerComponent = MyNotification().apply {
        // Both text and tooltip are bundle messages looked up by keys produced by decodeString.
        text = CodeWithMeBackendBundle.message(
          decodeString(576183720 - (-25581).toChar().code, -576183720 - -24589, 48323253197852L.toInt()))
        toolTipText = CodeWithMeBackendBundle.message(
          decodeString(576183720 - (-25580).toChar().code, -576183720 - -(-28675).toChar().code, 48323253197852L.toInt()))

        // The type check keeps the close action from clearing a header that was swapped for
        // another component after this one was installed.
        setCloseAction {
          if (decorator.headerComponent is MyNotification) {
            ClientProperty.put(decorator, KEY, true)
            decorator.setHeaderComponent(null)
          }
        }
      }
    }
  }

  private fun removeNotification(window: ToolWindow) {
    if (window.contentManagerIfCreated == null)
      return
    val decorator = (window as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return
    // Only our own header type is removed, so headers installed by other code survive the follower
    // list becoming empty.
    if (decorator.headerComponent !is MyNotification)
      return
    decorator.setHeaderComponent(null)
  }

  /**
   * A marker subclass whose type lets addNotification and removeNotification tell this header
   * apart from others.
   */
  private class MyNotification : EditorNotificationPanel(JBUI.CurrentTheme.Validator.warningBackgroundColor())

  internal class OnProjectOpen : ProjectActivity {
    override suspend fun execute(project: Project) {
      // Requesting the project service creates the tracker, whose constructor registers all
      // listeners.
      project.service<BackendToolwindowUnsupportedNotificationTracker>()
    }
  }

  companion object {
    /**
     * Declared before decodedStrings and KEY because companion properties initialize in order, and
     * KEY's initializer calls decodeString, which reads both tables.
     */
    private val packedStrings: Array<String?> = unpackStrings()
    /**
     * Cache of decoded entries, indexed like packedStrings, so each entry is decoded at most once.
     */
    private val decodedStrings = arrayOfNulls<String>(8)

    val KEY: Key<Boolean> = Key.create(decodeString(876596160 - 1969, -876596160 - -6581, 56191933733250L.toInt()))

    // Fills the encoded string table from two packed segments
    private fun unpackStrings(): Array<String?> {
      val result = arrayOfNulls<String>(8)
      // The second segment starts writing at the index returned by the first, so entries keep one
      // shared numbering.
      val count = unpackSegment("", 7, 86, result, 0)
      unpackSegment("", 30, 85, result, count)
      return result
    }

    // Each entry after the first one of a segment is preceded by a char holding its length
    private fun unpackSegment(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      if (packed.isEmpty()) return start
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = packed.substring(offset, offset + length).toCharArray()
        var j = 0
        do {
          chars[j] = (chars[j].code xor (key xor segmentMask(j % 7))).toChar()
          j++
        } while (j < chars.size)
        into[count++] = String(chars).intern()
        offset += length
        if (offset >= packed.length)
          return count
        // The length char is read from the packed text before decoding the next entry, then
        // skipped.
        length = packed[offset].code
        offset++
      }
    }

    /**
     * Positions come from j % 7, so only 0 to 6 occur; the else branch serves position 6.
     */
    private fun segmentMask(position: Int): Int = when (position) {
      0 -> 65
      1 -> 104
      2 -> 112
      3 -> 111
      4 -> 47
      5 -> 105
      else -> 112
    }

    // Decodes and caches an entry of the string table
    private fun decodeString(selector: Int, seed: Int, salt: Int): String {
      // The mixed value is masked to 16 bits, but it must also fall inside the eight-slot tables
      // to be a valid index.
      val index = (selector xor salt xor 0x1d8b) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = (packedStrings[index] ?: return "").toCharArray()
      // The low byte of the entry's first char, passed through substitution, gives the shift
      // subtracted from both starting keys.
      val shift = substitution(chars[0].code and 0xff)
      val mixed = seed xor salt
      // Below zero the key wraps into a byte; for example a low byte of 10 with a shift of 40
      // gives -30, then 226.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0)
        evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0)
        oddKey += 256
      for (j in chars.indices) {
        // Even and odd positions use separate key streams; each key is rotated right by three bits
        // within a byte and XORed with the just-decoded char, for example 8 rotates to 1.
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }

    /**
     * Only called with a byte-masked value, so inputs run from 0 to 255 and the else branch
     * answers 255.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 40
      1 -> 53
      2 -> 176
      3 -> 73
      4 -> 252
      5 -> 138
      6 -> 204
      7 -> 193
      8 -> 61
      9 -> 113
      10 -> 28
      11 -> 59
      12 -> 198
      13 -> 122
      14 -> 202
      15 -> 4
      16 -> 56
      17 -> 77
      18 -> 226
      19 -> 161
      20 -> 57
      21 -> 43
      22 -> 191
      23 -> 127
      24 -> 173
      25 -> 139
      26 -> 64
      27 -> 117
      28 -> 167
      29 -> 37
      30 -> 54
      31 -> 228
      32 -> 16
      33 -> 39
      34 -> 249
      35 -> 179
      36 -> 238
      37 -> 111
      38 -> 92
      39 -> 0
      40 -> 76
      41 -> 218
      42 -> 121
      43 -> 89
      44 -> 200
      45 -> 32
      46 -> 124
      47 -> 35
      48 -> 194
      49 -> 166
      50 -> 82
      51 -> 163
      52 -> 96
      53 -> 123
      54 -> 38
      55 -> 10
      56 -> 143
      57 -> 9
      58 -> 70
      59 -> 141
      60 -> 1
      61 -> 18
      62 -> 234
      63 -> 186
      64 -> 160
      65 -> 169
      66 -> 87
      67 -> 125
      68 -> 6
      69 -> 254
      70 -> 244
      71 -> 148
      72 -> 147
      73 -> 114
      74 -> 67
      75 -> 136
      76 -> 112
      77 -> 48
      78 -> 103
      79 -> 58
      80 -> 171
      81 -> 199
      82 -> 44
      83 -> 19
      84 -> 101
      85 -> 14
      86 -> 140
      87 -> 66
      88 -> 223
      89 -> 3
      90 -> 90
      91 -> 132
      92 -> 153
      93 -> 188
      94 -> 31
      95 -> 85
      96 -> 225
      97 -> 116
      98 -> 131
      99 -> 109
      100 -> 120
      101 -> 133
      102 -> 206
      103 -> 34
      104 -> 95
      105 -> 215
      106 -> 242
      107 -> 255
      108 -> 211
      109 -> 250
      110 -> 2
      111 -> 144
      112 -> 219
      113 -> 151
      114 -> 8
      115 -> 62
      116 -> 99
      117 -> 129
      118 -> 81
      119 -> 20
      120 -> 248
      121 -> 187
      122 -> 68
      123 -> 224
      124 -> 11
      125 -> 195
      126 -> 146
      127 -> 75
      128 -> 157
      129 -> 212
      130 -> 98
      131 -> 102
      132 -> 5
      133 -> 210
      134 -> 235
      135 -> 189
      136 -> 207
      137 -> 24
      138 -> 165
      139 -> 178
      140 -> 106
      141 -> 71
      142 -> 174
      143 -> 52
      144 -> 118
      145 -> 162
      146 -> 22
      147 -> 183
      148 -> 26
      149 -> 236
      150 -> 172
      151 -> 232
      152 -> 205
      153 -> 185
      154 -> 74
      155 -> 216
      156 -> 175
      157 -> 84
      158 -> 217
      159 -> 78
      160 -> 154
      161 -> 181
      162 -> 42
      163 -> 190
      164 -> 158
      165 -> 36
      166 -> 29
      167 -> 137
      168 -> 69
      169 -> 150
      170 -> 83
      171 -> 13
      172 -> 159
      173 -> 184
      174 -> 182
      175 -> 47
      176 -> 41
      177 -> 221
      178 -> 25
      179 -> 108
      180 -> 65
      181 -> 149
      182 -> 15
      183 -> 155
      184 -> 107
      185 -> 93
      186 -> 192
      187 -> 203
      188 -> 27
      189 -> 170
      190 -> 72
      191 -> 177
      192 -> 51
      193 -> 196
      194 -> 119
      195 -> 145
      196 -> 46
      197 -> 233
      198 -> 33
      199 -> 104
      200 -> 79
      201 -> 60
      202 -> 253
      203 -> 247
      204 -> 80
      205 -> 168
      206 -> 245
      207 -> 110
      208 -> 251
      209 -> 164
      210 -> 55
      211 -> 156
      212 -> 246
      213 -> 152
      214 -> 115
      215 -> 208
      216 -> 50
      217 -> 229
      218 -> 21
      219 -> 17
      220 -> 241
      221 -> 243
      222 -> 180
      223 -> 63
      224 -> 222
      225 -> 130
      226 -> 214
      227 -> 237
      228 -> 213
      229 -> 240
      230 -> 45
      231 -> 100
      232 -> 220
      233 -> 97
      234 -> 135
      235 -> 7
      236 -> 30
      237 -> 239
      238 -> 91
      239 -> 126
      240 -> 230
      241 -> 94
      242 -> 105
      243 -> 209
      244 -> 197
      245 -> 231
      246 -> 134
      247 -> 23
      248 -> 201
      249 -> 86
      250 -> 88
      251 -> 12
      252 -> 227
      253 -> 49
      254 -> 142
      else -> 128
    }
  }
}
