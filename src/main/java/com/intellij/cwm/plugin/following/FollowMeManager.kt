/*
 * Tracks the users of a shared session, their per-user properties, their connection flags, their
 * colour buckets and a map of which client follows which. registerUser puts a user into several
 * maps and reserves a colour, and ties all of it to a Lifetime whose termination undoes every step
 * and drops follow edges that point at that user. Following is one edge per follower:
 * registerFollower can redirect the new edge one hop to whomever the target already follows, and
 * then notifies the subclass. Most methods that read or change state first call the subclass's
 * dispatch-thread check. A companion-level string table, filled once and decoded on demand,
 * supplies the text of log and assertion messages.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

/**
 * Subclasses supply the dispatch-thread check and the retarget callback; the constructor lifetime
 * bounds the mirroring of users into connectable users.
 */
abstract class FollowMeManager(private val lifetime: Lifetime) {
    companion object {
        /**
         * Resolves the project-level service, so the instance returned is whatever concrete
         * subclass is registered for it.
         */
        fun getInstance(project: Project): FollowMeManager = project.service()

        /**
         * Slots are filled in order by unpackStrings and read by decryptString through the same
         * index.
         */
        private val encryptedStrings = arrayOfNulls<String>(33)
        /**
         * Cache parallel to encryptedStrings: a decoded value is stored at the index it was read
         * from.
         */
        private val decryptedStrings = arrayOfNulls<String>(33)

        init {
            // Two packed tables; each segment after the first is prefixed by its length
            val count = unpackStrings("", 8, 6, 0)
            unpackStrings("", 13, 82, count)
        }

        private val LOG = logger<FollowMeManager>()

        /**
         * Walks the blob segment by segment, XORs each char with key mixed with blobKey, stores
         * each result and returns the next free slot; an empty blob leaves start unchanged.
         */
        private fun unpackStrings(blob: String, firstLength: Int, key: Int, start: Int): Int {
            if (blob.isEmpty()) return start
            var count = start
            var length = firstLength
            // Starting at -1 and incrementing at the loop top skips each length prefix: with
            // firstLength 3, chars 0..2 are read, position becomes 3, the prefix at 3 gives the
            // next length, and the next segment starts at 4.
            var position = -1
            while (true) {
                position++
                val chars = blob.substring(position, position + length).toCharArray()
                for (i in chars.indices) {
                    // i % 7 restarts for each segment, so a char's key depends on its place in the
                    // segment, not in the blob.
                    chars[i] = (chars[i].code xor (key xor blobKey(i % 7))).toChar()
                }
                encryptedStrings[count++] = String(chars).intern()
                position += length
                // Reaching or passing the blob's end ends the walk; otherwise the char at position
                // is read as the next segment's length.
                if (position >= blob.length) return count
                length = blob[position].code
            }
        }

        /**
         * Only 0..6 reach this from unpackStrings because of the % 7 there.
         */
        private fun blobKey(position: Int): Int = when (position) {
            0 -> 77
            1 -> 110
            2 -> 90
            3 -> 50
            4 -> 48
            5 -> 30
            else -> 35
        }

        // Decodes an obfuscated string constant on first use and caches it
        private fun decryptString(id: Int, seed: Int, key: Int): String {
            // The 16-bit mask only narrows the value; the result must still fall in 0..32 or the
            // array access throws.
            val index = (id xor key xor 0x417b) and 0xffff
            // A cache hit returns the earlier result, so each slot is decoded at most once.
            decryptedStrings[index]?.let { return it }
            // An empty slot yields an empty string that is not cached.
            val chars = (encryptedStrings[index] ?: return "").toCharArray()
            // The first char's low byte picks the substitution value subtracted from both starting
            // keys.
            val substitution = tableKey(chars[0].code and 0xff)
            val mixed = seed xor key
            // The even key comes from the low byte of mixed and the odd key from the next byte;
            // subtracting may go negative and is wrapped: a low byte of 10 minus 12 gives -2, then
            // 254.
            var evenKey = (mixed and 0xff) - substitution
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - substitution
            if (oddKey < 0) oddKey += 256
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // Rotating right by 3 inside 8 bits and XORing in the decoded char chains each
                    // key to the previous char of the same parity, so decoding has to run in order
                    // from index 0; key 1 rotates to 32.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Interned so every caller shares one instance per slot.
            val result = String(chars).intern()
            decryptedStrings[index] = result
            return result
        }

        /**
         * The caller masks its input to 0..255, so the else branch is reached only for 255.
         */
        private fun tableKey(index: Int): Int = when (index) {
            0 -> 12
            1 -> 168
            2 -> 84
            3 -> 29
            4 -> 235
            5 -> 92
            6 -> 69
            7 -> 160
            8 -> 184
            9 -> 58
            10 -> 125
            11 -> 132
            12 -> 165
            13 -> 195
            14 -> 30
            15 -> 94
            16 -> 167
            17 -> 185
            18 -> 178
            19 -> 68
            20 -> 176
            21 -> 21
            22 -> 145
            23 -> 59
            24 -> 2
            25 -> 231
            26 -> 19
            27 -> 152
            28 -> 244
            29 -> 6
            30 -> 130
            31 -> 97
            32 -> 210
            33 -> 225
            34 -> 77
            35 -> 1
            36 -> 171
            37 -> 91
            38 -> 104
            39 -> 238
            40 -> 40
            41 -> 162
            42 -> 141
            43 -> 64
            44 -> 226
            45 -> 70
            46 -> 208
            47 -> 56
            48 -> 38
            49 -> 113
            50 -> 187
            51 -> 98
            52 -> 216
            53 -> 72
            54 -> 230
            55 -> 183
            56 -> 26
            57 -> 186
            58 -> 150
            59 -> 95
            60 -> 115
            61 -> 174
            62 -> 129
            63 -> 48
            64 -> 62
            65 -> 32
            66 -> 157
            67 -> 229
            68 -> 147
            69 -> 151
            70 -> 17
            71 -> 207
            72 -> 8
            73 -> 102
            74 -> 45
            75 -> 76
            76 -> 101
            77 -> 27
            78 -> 103
            79 -> 71
            80 -> 198
            81 -> 215
            82 -> 159
            83 -> 13
            84 -> 18
            85 -> 11
            86 -> 243
            87 -> 246
            88 -> 233
            89 -> 254
            90 -> 131
            91 -> 25
            92 -> 14
            93 -> 42
            94 -> 50
            95 -> 114
            96 -> 79
            97 -> 105
            98 -> 33
            99 -> 190
            100 -> 118
            101 -> 10
            102 -> 219
            103 -> 73
            104 -> 223
            105 -> 173
            106 -> 237
            107 -> 126
            108 -> 146
            109 -> 65
            110 -> 220
            111 -> 212
            112 -> 31
            113 -> 245
            114 -> 88
            115 -> 89
            116 -> 107
            117 -> 252
            118 -> 140
            119 -> 9
            120 -> 46
            121 -> 169
            122 -> 137
            123 -> 23
            124 -> 51
            125 -> 41
            126 -> 163
            127 -> 60
            128 -> 22
            129 -> 87
            130 -> 93
            131 -> 15
            132 -> 111
            133 -> 227
            134 -> 4
            135 -> 121
            136 -> 139
            137 -> 136
            138 -> 116
            139 -> 149
            140 -> 35
            141 -> 177
            142 -> 109
            143 -> 123
            144 -> 143
            145 -> 135
            146 -> 199
            147 -> 209
            148 -> 117
            149 -> 0
            150 -> 96
            151 -> 90
            152 -> 100
            153 -> 222
            154 -> 180
            155 -> 57
            156 -> 189
            157 -> 55
            158 -> 108
            159 -> 240
            160 -> 202
            161 -> 61
            162 -> 251
            163 -> 206
            164 -> 224
            165 -> 234
            166 -> 24
            167 -> 181
            168 -> 133
            169 -> 197
            170 -> 36
            171 -> 153
            172 -> 28
            173 -> 182
            174 -> 221
            175 -> 217
            176 -> 194
            177 -> 158
            178 -> 37
            179 -> 54
            180 -> 127
            181 -> 78
            182 -> 250
            183 -> 248
            184 -> 106
            185 -> 156
            186 -> 203
            187 -> 47
            188 -> 211
            189 -> 218
            190 -> 16
            191 -> 172
            192 -> 193
            193 -> 119
            194 -> 83
            195 -> 201
            196 -> 175
            197 -> 236
            198 -> 63
            199 -> 43
            200 -> 20
            201 -> 228
            202 -> 239
            203 -> 205
            204 -> 179
            205 -> 148
            206 -> 82
            207 -> 110
            208 -> 52
            209 -> 188
            210 -> 74
            211 -> 39
            212 -> 3
            213 -> 81
            214 -> 242
            215 -> 200
            216 -> 44
            217 -> 75
            218 -> 34
            219 -> 49
            220 -> 138
            221 -> 86
            222 -> 99
            223 -> 253
            224 -> 53
            225 -> 134
            226 -> 124
            227 -> 255
            228 -> 161
            229 -> 144
            230 -> 80
            231 -> 5
            232 -> 192
            233 -> 67
            234 -> 204
            235 -> 247
            236 -> 122
            237 -> 154
            238 -> 7
            239 -> 66
            240 -> 241
            241 -> 196
            242 -> 128
            243 -> 164
            244 -> 232
            245 -> 191
            246 -> 112
            247 -> 85
            248 -> 166
            249 -> 249
            250 -> 214
            251 -> 120
            252 -> 155
            253 -> 213
            254 -> 170
            else -> 142
        }
    }

    private var nextId: Int = 0
    /**
     * Source map for users; the init block mirrors it into myConnectableUsers.
     */
    private val myUsers = ViewableMap<ClientId, RdUserModel>()
    /**
     * Keyed by an RdUserId built from the same client id value registerUser uses.
     */
    private val myUserProperties = ViewableMap<RdUserId, RdUserProperties>()

    /**
     * Maps follower to followed, so a client follows at most one user at a time.
     */
    private val myFollowers = ViewableMap<ClientId, ClientId>()

    private val myConnectableUsers = ViewableMap<ClientId, ConnectableUser>()

    val telephonyUsersCounter: OptProperty<Int> = OptProperty(0)

    val users: IViewableMap<ClientId, RdUserModel>
        get() = myUsers

    val connectableUsers: IViewableMap<ClientId, ConnectableUser>
        get() = myConnectableUsers

    /**
     * Copies the map at call time and keeps only entries whose connected flag is true, so the
     * result does not update later.
     */
    val connectedUsers: Map<ClientId, ConnectableUser>
        get() = myConnectableUsers.toMap().filterValues { it.connected.value }

    val userProperties: IViewableMap<RdUserId, RdUserProperties>
        get() = myUserProperties

    val followers: IViewableMap<ClientId, ClientId>
        get() = myFollowers

    /**
     * Called first by most methods that read or change state in this class.
     */
    protected abstract fun assertIsDispatchThread()

    /**
     * Called only by registerFollower, after the follower's entry has been redirected to
     * transitiveFollowId.
     */
    protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

    /**
     * A list rather than a set, so the same bucket can appear twice; termination removes one
     * occurrence.
     */
    private val occupiedColorBuckets = mutableListOf<Int>()

    init {
        // Each user added to myUsers gets a ConnectableUser whose connected flag starts true;
        // removal from myUsers removes the mirror entry.
        myUsers.flowInto(lifetime, myConnectableUsers) { ConnectableUser(it, Property(true)) }
    }

    /**
     * Registers the local client under the host user name, bound to the given lifetime.
     */
    protected fun initializeHostUser(lifetime: Lifetime) {
        registerUser(lifetime, ClientId.localId, BackendUserSettings.getHostUserName())
    }

    open fun registerUser(
        lifetime: Lifetime,
        clientId: ClientId,
        userName: String
    ) {
        // Long.toInt keeps only the low 32 bits of the literal.
        val stringKey = 63354971347937L.toInt()
        assertIsDispatchThread()
        // Runs only when JVM assertions are enabled.
        assert(!users.containsKey(clientId)) { decryptString(-91224720 - 27346, 91224720 + 26825, stringKey) + clientId }

        // The bucket is chosen given the ones already taken, then reserved until the lifetime
        // ends.
        val colorBucket = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
        occupiedColorBuckets.add(colorBucket)

        val userId = RdUserId(clientId.value)
        val userProperties = RdUserProperties()

        // The view sees every connectable entry during this lifetime, ignores other users, and for
        // this user forwards its connected flag into userProperties.connected for as long as that
        // entry exists.
        connectableUsers.view(lifetime) { connectableUserLifetime, entry ->
            if (entry.key.value != userId.clientIdValue) return@view
            entry.value.connected.flowInto(connectableUserLifetime, userProperties.connected)
        }

        // Stored before the user is added, so a listener on users that looks up the properties
        // while the add is handled already finds them.
        myUserProperties[userId] = userProperties

        val user = RdUserModel(userId, userName, colorBucket)
        // This insert also creates the ConnectableUser through flowInto, which the view above
        // picks up.
        myUsers[clientId] = user

        // Builds the message only when debug logging is on.
        LOG.debug {
            decryptString(-91224720 - 27345, 91224720 + 23375, stringKey) + userName +
                decryptString(-91224720 - 27348, 91224720 + 20492, stringKey) + clientId.value
        }

        // Reverses registration when the lifetime ends; it assumes the user is still present in
        // users.
        lifetime.onTermination {
            val terminationKey = 16027947265998L.toInt()
            assertIsDispatchThread()

            assert(users.containsKey(clientId)) { decryptString(-870698010 - 1342, -870698010 + 14192, terminationKey) + clientId.value }
            LOG.debug {
                decryptString(-870698010 - 1339, 870698010 + 11046, terminationKey) + userName +
                    decryptString(-870698010 - 1340, 870698010 - 18579, terminationKey) + clientId.value
            }
            // Frees one copy of this user's bucket for later calculations.
            occupiedColorBuckets.remove(colorBucket)
            myUsers.remove(clientId)

            myUserProperties.remove(userId)

            // Drops the edge for this user's own following.
            myFollowers.remove(clientId)

            // We should remove all references to the clientId we've removed
            for ((keyClientId, valueClientId) in followers.toList()) {
                // Iterates over a copy made by toList, so removing entries from myFollowers does
                // not disturb the loop.
                if (valueClientId == clientId) {
                    myFollowers.remove(keyClientId)
                }
            }
        }
    }

    fun getUser(clientId: ClientId): RdUserModel {
        val stringKey = 65984828758792L.toInt()
        assertIsDispatchThread()
        // error throws IllegalStateException when the client was never registered or has been
        // removed.
        return users[clientId] ?: error(decryptString(1246213560 - 39741, 1246213560 - 30986, stringKey) + clientId)
    }

    fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
        assertIsDispatchThread()
        // Returns null for an unknown id instead of throwing.
        return userProperties[rdUserId]
    }

    @Deprecated("Do not use. To be removed after ClientId -> RdUserId")
    fun getUserProperties(clientId: ClientId): RdUserProperties {
        val stringKey = 76937506191642L.toInt()
        assertIsDispatchThread()
        // Builds the key the same way registerUser does, and throws rather than returning null.
        return userProperties[RdUserId(clientId.value)]
            ?: error(decryptString(1756993350 + 8485, 1756993350 + 12157, stringKey) + clientId)
    }

    fun registerFollower(who: ClientId, whom: ClientId) {
        val stringKey = 252521683263L.toInt()
        assertIsDispatchThread()

        // Self-following is checked only when assertions are enabled.
        assert(who != whom) { decryptString(-881314680 - 56383, -881314680 - 58641, stringKey) + who }

        // getUser throws for an unregistered client before any follow edge changes.
        val whoUser = getUser(who)
        val whomUser = getUser(whom)

        LOG.info(
            decryptString(-881314680 - 56382, -881314680 - 49903, stringKey) + whoUser.name +
                decryptString(-881314680 - 56381, 881314680 + 52612, stringKey) + who +
                decryptString(-881314680 - 56372, -881314680 - 51961, stringKey) + whomUser.name +
                decryptString(-881314680 - 56371, 881314680 + 57038, stringKey) + whom
        )

        // Read before the write below, so it holds whom's own target, not the new edge.
        val transitiveFollowId: ClientId? = followers[whom]

        myFollowers[who] = whom

        // If whom is following someone, who is retargeted to that user (transitive following)
        if (transitiveFollowId == null) return
        // If B follows A and A then follows B, the transitive id is A itself, so A keeps the
        // direct edge to B and the two follow each other.
        if (transitiveFollowId == who) return // Avoid a user following themselves

        // One hop only: if C follows D and D follows E, C is set to follow E, even if E follows
        // someone else; existing followers of who are not redirected.
        myFollowers[who] = transitiveFollowId
        onFollowingRetargeted(transitiveFollowId, who, whomUser)
    }

    fun unregisterFollower(who: ClientId) {
        val stringKey = 128473262012767L.toInt()
        assertIsDispatchThread()

        // Throws if who is not registered, even when who has no follow edge.
        val whoUser = getUser(who)

        LOG.info(
            decryptString(-2094760740 + 64347, 2094760740 - 63094, stringKey) + whoUser.name +
                decryptString(-2094760740 + 64340, 2094760740 - 36848, stringKey) + who +
                decryptString(-2094760740 + 64341, 2094760740 - 35446, stringKey)
        )

        // Does nothing if who follows no one; clients following who keep their edges.
        myFollowers.remove(who)
    }

    fun isHostFollowingClient(whom: ClientId): Boolean {
        // Checks the direct edge only; a chain through a third user does not count.
        return isFollowing(ClientId.localId, whom)
    }

    fun isClientFollowingHost(who: ClientId): Boolean {
        return isFollowing(who, ClientId.localId)
    }

    /**
     * Compares the single stored target, so only a direct edge matches.
     */
    fun isFollowing(who: ClientId, whom: ClientId): Boolean {
        return (followers[who] == whom)
    }

    fun isFullSyncBetween(user1: ClientId, user2: ClientId): Boolean {
        // True only when each user's stored target is the other one.
        return (isFollowing(user1, user2) && isFollowing(user2, user1))
    }

    fun isFullSyncBetweenHostAndClient(client: ClientId): Boolean {
        return (isFollowing(ClientId.localId, client) && isFollowing(client, ClientId.localId))
    }

    fun getFollowers(whom: ClientId): List<ClientId> {
        // Scans every edge and returns a new list; the order follows the map's entries.
        return followers.entries.filter { (_, value) -> value == whom }.map { it.key }
    }

    fun getFollowersWithoutHost(whom: ClientId): List<ClientId> {
        // Same scan as getFollowers, minus the local client.
        return getFollowers(whom).filter { it != ClientId.localId }
    }
}
