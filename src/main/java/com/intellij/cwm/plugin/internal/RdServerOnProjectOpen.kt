/*
 * Runs once per application when a project opens and, if Code With Me is available, starts a lobby
 * listener on a port and/or writes a session join link to a file, both chosen by JVM system
 * properties. `execute` first claims a shared once-only flag, routes rd logging into the IDE
 * logger, and reads the properties; a port and a file path are mutually exclusive. For a file path
 * it clears any existing file, suspends until the system settings report a configuration other
 * than `Loading`, and writes a join link only for a `Public` lobby. Every property name and log
 * text comes from `decryptString`, which reads the companion's table and caches each result.
 * Failures other than cancellation are logged and not rethrown.
 */
package com.intellij.cwm.plugin.internal

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.CodeWithMeAvailabilityService
import com.intellij.cwm.plugin.lobby.LobbyApi
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.writeText
import kotlinx.coroutines.flow.first
import kotlin.coroutines.cancellation.CancellationException

/**
 * Registered as a `ProjectActivity`, so `execute` is a suspend call made for each opened project;
 * the companion state below is what limits the real work to one project.
 */
@Suppress("UnstableApiUsage")
class RdServerOnProjectOpen : ProjectActivity {

  /**
   * State here is shared by all instances: the string table, its cache and the once-only listening
   * flag.
   */
  companion object {
    // String table, read from two blobs of length-prefixed chunks; each entry is decoded again on first lookup
    private val encryptedStrings: Array<String?> = run {
      // Both this table and the cache hold 38 slots, so every index computed in `decryptString`
      // must fall in 0..37.
      val strings = arrayOfNulls<String>(38)
      var count = 0
      var blob = ""
      var length = blob.length
      var chunkLength = 43
      var chunkKey = 15
      var lastBlob = false
      var offset = -1
      while (true) {
        if (blob.isEmpty()) break
        // The offset starts at -1, so this increment lands on 0 for the first chunk and, for each
        // later chunk, steps past the length character read below.
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        for (j in chars.indices) {
          // The per-character mask cycles with period 7 and is combined with the chunk key; for
          // example, position 9 gives 9 % 7 = 2, mask 50, and with key 15 the XOR value 15 xor 50
          // = 61.
          val mask = when (j % 7) {
            0 -> 121
            1 -> 48
            2 -> 50
            3 -> 58
            4 -> 16
            5 -> 80
            else -> 23
          }
          chars[j] = (chars[j].code xor (chunkKey xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        offset += chunkLength
        // When data remains, the character at `offset` gives the next chunk's length, and the next
        // pass skips it.
        if (offset < length) {
          chunkLength = blob[offset].code
          continue
        }
        // Stops after the second blob is used up; otherwise the loop switches to the second blob
        // with its own settings.
        if (lastBlob) {
          break
        }
        // the second blob has its own first chunk length and key
        blob = ""
        length = blob.length
        chunkLength = 28
        chunkKey = 31
        lastBlob = true
        offset = -1
      }
      strings
    }

    /**
     * Filled lazily by `decryptString`, one slot per table index, so each entry is worked out at
     * most once while it stays cached.
     */
    private val decryptedStrings = arrayOfNulls<String>(38)

    @JvmField
    val listenOnProjectOpenPortProperty: String = decryptString(-1453684959, 1453682898, 117133801762636L.toInt())

    @JvmField
    val listenOnInterfaceProperty: String = decryptString(-1453684954, -1453666994, 117133801762636L.toInt())

    private val createSessionJoinLinkFileOnProjectOpenProperty = decryptString(-1453684953, -1453674687, 117133801762636L.toInt())

    private val logger = Logger.getInstance(RdServerOnProjectOpen::class.java)

    /**
     * `getAndSet(true)` in `execute` makes only the first caller that passes the availability
     * check go on.
     */
    private val initiatedListening = AtomicBoolean()

    private fun decryptString(id: Int, keyBits: Int, seed: Int): String {
      // Maps the caller's id and seed to a table slot using the low 16 bits; callers must pass
      // values that yield 0..37.
      val index = (id xor seed xor 0xa84e) and 0xffff
      // Returns the cached result without decoding again.
      decryptedStrings[index]?.let { return it }
      // A null table entry makes the method return an empty string, which is not stored in the
      // cache.
      val chars = (encryptedStrings[index] ?: return "").toCharArray()
      // The shift is picked from this table by the low byte of the entry's first character, taken
      // before any XOR, and is subtracted from both keys below.
      val shift = when (chars[0].code and 0xff) {
        0 -> 51
        1 -> 212
        2 -> 53
        3 -> 253
        4 -> 219
        5 -> 210
        6 -> 114
        7 -> 105
        8 -> 7
        9 -> 84
        10 -> 109
        11 -> 103
        12 -> 177
        13 -> 184
        14 -> 115
        15 -> 205
        16 -> 16
        17 -> 49
        18 -> 217
        19 -> 34
        20 -> 214
        21 -> 119
        22 -> 52
        23 -> 78
        24 -> 38
        25 -> 182
        26 -> 179
        27 -> 55
        28 -> 195
        29 -> 158
        30 -> 239
        31 -> 171
        32 -> 241
        33 -> 106
        34 -> 27
        35 -> 123
        36 -> 64
        37 -> 14
        38 -> 154
        39 -> 207
        40 -> 120
        41 -> 134
        42 -> 96
        43 -> 133
        44 -> 63
        45 -> 250
        46 -> 127
        47 -> 243
        48 -> 131
        49 -> 153
        50 -> 61
        51 -> 186
        52 -> 110
        53 -> 36
        54 -> 167
        55 -> 1
        56 -> 242
        57 -> 224
        58 -> 60
        59 -> 86
        60 -> 29
        61 -> 234
        62 -> 92
        63 -> 218
        64 -> 230
        65 -> 68
        66 -> 202
        67 -> 26
        68 -> 71
        69 -> 228
        70 -> 59
        71 -> 44
        72 -> 90
        73 -> 8
        74 -> 13
        75 -> 32
        76 -> 9
        77 -> 193
        78 -> 147
        79 -> 225
        80 -> 95
        81 -> 208
        82 -> 124
        83 -> 70
        84 -> 229
        85 -> 164
        86 -> 33
        87 -> 236
        88 -> 157
        89 -> 223
        90 -> 152
        91 -> 65
        92 -> 72
        93 -> 211
        94 -> 237
        95 -> 98
        96 -> 91
        97 -> 126
        98 -> 155
        99 -> 108
        100 -> 183
        101 -> 175
        102 -> 180
        103 -> 87
        104 -> 163
        105 -> 58
        106 -> 77
        107 -> 216
        108 -> 88
        109 -> 246
        110 -> 75
        111 -> 215
        112 -> 28
        113 -> 209
        114 -> 99
        115 -> 160
        116 -> 104
        117 -> 190
        118 -> 19
        119 -> 172
        120 -> 174
        121 -> 144
        122 -> 6
        123 -> 118
        124 -> 198
        125 -> 173
        126 -> 188
        127 -> 122
        128 -> 220
        129 -> 22
        130 -> 132
        131 -> 10
        132 -> 244
        133 -> 252
        134 -> 248
        135 -> 112
        136 -> 76
        137 -> 204
        138 -> 196
        139 -> 17
        140 -> 150
        141 -> 41
        142 -> 35
        143 -> 67
        144 -> 23
        145 -> 146
        146 -> 12
        147 -> 117
        148 -> 181
        149 -> 11
        150 -> 251
        151 -> 66
        152 -> 15
        153 -> 145
        154 -> 249
        155 -> 240
        156 -> 213
        157 -> 203
        158 -> 201
        159 -> 111
        160 -> 143
        161 -> 226
        162 -> 121
        163 -> 140
        164 -> 79
        165 -> 83
        166 -> 185
        167 -> 161
        168 -> 192
        169 -> 245
        170 -> 197
        171 -> 116
        172 -> 178
        173 -> 194
        174 -> 169
        175 -> 73
        176 -> 189
        177 -> 100
        178 -> 148
        179 -> 21
        180 -> 247
        181 -> 82
        182 -> 31
        183 -> 136
        184 -> 191
        185 -> 139
        186 -> 170
        187 -> 255
        188 -> 176
        189 -> 57
        190 -> 162
        191 -> 107
        192 -> 56
        193 -> 151
        194 -> 156
        195 -> 97
        196 -> 166
        197 -> 81
        198 -> 39
        199 -> 24
        200 -> 141
        201 -> 93
        202 -> 80
        203 -> 222
        204 -> 37
        205 -> 3
        206 -> 50
        207 -> 221
        208 -> 62
        209 -> 254
        210 -> 135
        211 -> 199
        212 -> 231
        213 -> 18
        214 -> 238
        215 -> 2
        216 -> 233
        217 -> 30
        218 -> 232
        219 -> 5
        220 -> 25
        221 -> 47
        222 -> 101
        223 -> 235
        224 -> 40
        225 -> 168
        226 -> 137
        227 -> 54
        228 -> 159
        229 -> 142
        230 -> 20
        231 -> 200
        232 -> 46
        233 -> 187
        234 -> 69
        235 -> 45
        236 -> 227
        237 -> 125
        238 -> 138
        239 -> 129
        240 -> 128
        241 -> 4
        242 -> 130
        243 -> 102
        244 -> 113
        245 -> 42
        246 -> 94
        247 -> 43
        248 -> 149
        249 -> 85
        250 -> 0
        251 -> 89
        252 -> 48
        253 -> 74
        254 -> 165
        else -> 206
      }
      // The low byte of `keyBits xor seed` seeds the key for even positions and the second byte
      // seeds the key for odd positions; each has the shift subtracted modulo 256, so a byte of 10
      // with shift 51 gives 10 - 51 + 256 = 215.
      val keyMix = keyBits xor seed
      var evenKey = (keyMix and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((keyMix and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate rolling keys; after each character its key is rotated
      // right by 3 within 8 bits and XORed with the decoded character, so each output depends on
      // earlier characters of the same parity. For example, a key of 1 rotates to 32 before the
      // XOR.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interned and cached so later calls with the same index return this instance.
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }

  override suspend fun execute(project: Project) {
    // key for the string lookups of this method
    val seed = 70022747829729L.toInt()
    try {
      // Returning here leaves the once-only flag unset, so a later project open can still start
      // listening.
      if (!CodeWithMeAvailabilityService.isAvailable()) {
        return
      }

      // listening is only started once per application
      if (initiatedListening.getAndSet(true)) {
        return
      }

      // Pushes the IDE's rd logger factory onto the `Statics` stack for `ILoggerFactory`, so rd
      // logging goes to the IDE log; it is not popped here.
      Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)

      InplaceRefactoring.setShowBalloonInHeadlessMode(true)

      // A value that is not a number becomes null through `toIntOrNull`, the same as an unset
      // property.
      val port = System.getProperty(decryptString(-1896014417, 1895993769, seed))?.toIntOrNull()
      val createSessionJoinLinkFile = System.getProperty(decryptString(-1896014418, -1896016459, seed))
      // A relative path is made absolute against the process working directory.
      val listenOnFilePath = System.getProperty(decryptString(-1896014419, 1895990103, seed))?.let {
        Path.of(it).toAbsolutePath()
      }

      // a port and an output file must not both be configured
      check(port == null || listenOnFilePath == null) {
        decryptString(-1896014420, -1896016559, seed)
      }

      // Uses the join-link property as the first argument of `listen`, or a fixed fallback string
      // when that property is unset.
      if (port != null) {
        logger.info(decryptString(-1896014421, 1896008195, seed) + port + decryptString(-1896014422, 1896020731, seed) + createSessionJoinLinkFile)

        LobbyApi.getInstance(project).run {
          listen(createSessionJoinLinkFile ?: decryptString(-1896014423, 1895994354, seed), port)
        }
      }

      // With only a port configured, the method ends here after starting the listener.
      if (listenOnFilePath == null) {
        return
      }

      logger.info(decryptString(-1896014424, 1895992663, seed) + listenOnFilePath)
      // an existing file is moved to a temporary file and deleted before the new one is written
      if (Files.exists(listenOnFilePath)) {
        logger.info("$listenOnFilePath" + decryptString(-1896014425, -1896020493, seed))
        // The temporary file is created in the target's own directory, so the move stays on the
        // same file system.
        val tmp = Files.createTempFile(listenOnFilePath.parent, "", decryptString(-1896014426, -1896011357, seed)).toAbsolutePath()
        Files.move(listenOnFilePath, tmp)
        logger.info(decryptString(-1896014429, 1895994721, seed) + listenOnFilePath + decryptString(-1896014430, -1896009929, seed) + tmp)
        Files.delete(tmp)
        logger.info(decryptString(-1896014431, -1896002610, seed) + tmp)
      }

      (ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
        ?: throw RuntimeException(decryptString(-1896014432, 1896003601, seed) + CodeWithMeSystemSettings::class.java.name +
                                  decryptString(-1896014401, -1896004189, seed) + CodeWithMeSystemSettings::class.java.classLoader +
                                  decryptString(-1896014402, -1895992935, seed) + ClientId.currentOrNull + ")")).run {
        // `first` suspends until the settings flow emits a configuration that is not `Loading`, so
        // the `Loading` branch below only keeps the `when` exhaustive.
        val config = this.currentConfig.first { it !is LobbyServerConfiguration.Loading }
        when (config) {
          // `Disabled`, `Loading` and `Enterprise` all throw through `error`, which the outer
          // catch logs, so no join link file is written.
          LobbyServerConfiguration.Disabled -> {
            error(decryptString(-1896014403, 1895994361, seed))
          }
          LobbyServerConfiguration.Loading -> error(decryptString(-1896014410, 1896011328, seed))
          is LobbyServerConfiguration.Enterprise -> error(decryptString(-1896014404, 1896006091, seed))
          is LobbyServerConfiguration.Public -> {
            val serverUrl = config.url.also {
              // Only an editable URL equal to the default lobby URL is replaced, and the new URL
              // is stored through the settings service.
              if (it.isEditable && it.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
                logger.error(decryptString(-1896014405, 1896005433, seed))
                val settings = ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
                                 ?: throw RuntimeException(decryptString(-1896014406, -1895996416, seed) + CodeWithMeSystemSettings::class.java.name +
                                                           decryptString(-1896014407, 1896004160, seed) + CodeWithMeSystemSettings::class.java.classLoader +
                                                           decryptString(-1896014408, 1895994400, seed) + ClientId.currentOrNull + ")")

                settings.setLobbyUrlToPropertiesComponent(URL(decryptString(-1896014409, -1896019354, seed)))
              }
            }.serverURL
            // `serverURL` is read from `config.url` after the block, not from the settings
            // service.
            logger.info(decryptString(-1896014411, -1896015907, seed) + serverUrl)

            // Blocks the coroutine's thread for up to one minute; a timeout or a failed future
            // throws, which the outer catch logs.
            val shortCode = LobbyApi.getInstance(project).createSessionJoinLink().toCompletableFuture().get(1, TimeUnit.MINUTES)
            logger.info(decryptString(-1896014412, 1896014698, seed) + shortCode + decryptString(-1896014413, -1895998946, seed) + listenOnFilePath)
            // Creates the file or truncates an existing one, then writes the code's string form.
            listenOnFilePath.writeText(shortCode.toString())
            logger.info(decryptString(-1896014415, -1895996859, seed) + shortCode + decryptString(-1896014416, 1896016781, seed) + listenOnFilePath)
          }
        }
      }
    } catch (e: CancellationException) {
      throw e
    } catch (s: Throwable) {
      thisLogger().error(decryptString(-1896014449, -1896007274, seed) + s.message, s)
    }
  }
}
