/*
 * Records guest connect and disconnect events for one client project session, sending them to the
 * platform usage-statistics collector and to the lobby session client. onGuestConnected stores the
 * session id, the guest's wire, its transport info and the lobby client in mutable fields. It then
 * launches a background coroutine that sends the connect reports and stores a timestamp.
 * onGuestDisconnected reads those same fields and measures the duration from that timestamp before
 * launching the disconnect reports, so it relies on onGuestConnected having run first on the same
 * instance. Most steps are gated by the shared companion flag isTestMode, and each report catches
 * and logs its own failures.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.lobby.LobbyMonikers
import com.intellij.cwm.plugin.common.lobby.LobbySessionClient
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.lifetime.ConnectionLifetimeService
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.cwm.plugin.session.CwmSessionService
import com.intellij.cwm.plugin.session.LobbySessionState
import com.intellij.cwm.plugin.session.runWithRetries
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceNotFoundError
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.jetbrains.codeWithMe.lobby.CodeWithMeTransport
import com.jetbrains.codeWithMe.lobby.CwmClientIdentity
import com.jetbrains.codeWithMe.model.MethodResolver
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.connection.ClientWire
import com.jetbrains.rd.platform.codeWithMe.connection.TerminatedConnectionState
import com.jetbrains.rd.platform.codeWithMe.connection.client.IdentifiedClientWire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.TransportType
import com.jetbrains.rd.platform.codeWithMe.connection.transport.info.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.connection.ServerConnectionManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.InvocationTargetException

/**
 * Reports statistics about Code With Me guest connections to FUS and the lobby.
 */
class CwmGuestsConnectionStatisticsManager(
  private val projectSession: ClientProjectSession,
  private val coroutineScope: CoroutineScope
) : LifetimedService() {
  /**
   * Set by onGuestConnected and dereferenced with !! in onGuestDisconnected, so a disconnect with
   * no earlier connect throws NullPointerException; the disconnect lobby report also reads the
   * guest identity from it.
   */
  private var wire: ClientWire? = null
  /**
   * Stays null when isProduction is true at connect time, and in that case the !! in
   * reportGuestConnectedFus throws inside its try, so that report is only logged as a warning.
   */
  private var lastTransportInfo: TransportInfo? = null
  /**
   * Snapshot taken at connect; onGuestDisconnected uses it instead of querying the session service
   * again, and when it is null it logs an error and sends no disconnect report.
   */
  private var sessionId: String? = null
  /**
   * Null in production, and in test mode when the session state is not a LobbySessionState; both
   * lobby report methods check for null before calling it.
   */
  private var sessionClient: LobbySessionClient? = null
  @Volatile
  private var guestConnectedTimestamp: Long = invokeLongMethod(-3072326983755557116L, 59314520577173L)

  /**
   * The setter lets other code replace the transport info, and the disconnect lobby report then
   * uses the replaced value.
   */
  fun getLastTransportInfo(): TransportInfo? = lastTransportInfo
  fun setLastTransportInfo(lastTransportInfo: TransportInfo?) {
    this.lastTransportInfo = lastTransportInfo
  }

  fun onGuestConnected() {
    val production = isProduction
    val connectionLifetimeService = ConnectionLifetimeService.getInstance(projectSession.project)
    val connectionManager = connectionLifetimeService.getConnectionManager()
    // Fails with ClassCastException if the lifetime service holds a manager that is not a
    // ServerConnectionManager; the client is looked up by this session's clientId.
    val vm = (connectionManager as ServerConnectionManager).getClientsModel().getClient(projectSession.clientId)
    val sessionLifetimeService = CwmSessionService.getInstance(projectSession.project)
    sessionId = sessionLifetimeService.getSessionId()
    wire = vm.getConnection().getWire()
    lastTransportInfo = if (production) null else wire?.getTransportInfo()
    val sessionState = sessionLifetimeService.getSessionState()
    // In production a session state of another type throws here, while in test mode the safe cast
    // yields null, which leaves sessionClient null.
    val sessionFusData = if (production) sessionState as LobbySessionState? else sessionState as? LobbySessionState

    val lobbyClient = sessionFusData?.getLobbySession()?.getClient()
    sessionClient = if (production) null else lobbyClient

    // The error is skipped when running from sources, so development runs without a lobby stay
    // quiet.
    if (!production && sessionClient == null && !PluginManagerCore.isRunningFromSources()) {
      logger.error(decodeString(-1662802668, -1662782535, 45502546338055L.toInt()))
    }

    // Order inside the coroutine is FUS connect report, lobby connect report, timestamp, then the
    // session statistics count; isProduction is read again so a flag change before the coroutine
    // runs is honoured.
    coroutineScope.launch(Dispatchers.IO) {
      val inProduction = isProduction
      if (!inProduction) {
        reportGuestConnectedFus()

        reportGuestConnectedLobby(connectionManager)
      }

      // Because the lobby report before it suspends and may retry, the stored start time can lag
      // the actual connection by the time those reports take.
      guestConnectedTimestamp = invokeLongMethod(-5640852342670789649L, 133859822252158L)

      if (!inProduction) {
        projectSession.project.service<CwmSessionStatisticsManager>().guestConnected()
      }
    }

    // Without a lobby server configuration the method ends here and the flag is left as it is.
    if (LobbyServerConfiguration.getCurrent() == null) return

    // production was read as !isTestMode on entry, so this writes back the value the flag had
    // then, which replaces any change made to it meanwhile.
    isTestMode = !production
  }

  fun onGuestDisconnected() {
    val connectionLifetimeService = ConnectionLifetimeService.getInstance(projectSession.project)
    val connectionManager = connectionLifetimeService.getConnectionManager()
    val testMode = isTestMode
    val disconnectedGuest = wire!!

    // The status value selects one of two reason strings, depending on whether it is a
    // TerminatedConnectionState.
    val reason = disconnectedGuest.getStatus().value
    val disconnectReason = if (reason is TerminatedConnectionState) {
      decodeString(-886363156, -886370133, 128467653160958L.toInt())
    } else {
      decodeString(-886363157, -886363948, 128467653160958L.toInt())
    }

    // Example: a stored timestamp of 1_000 and a current value of 61_000 give 60_000, which the
    // FUS report turns into 1 minute.
    val durationInMillis = invokeLongMethod(-1281371092277121937L, 128467653160958L) - guestConnectedTimestamp

    val project = projectSession.project
    if (!testMode) throw serviceNotFoundError(project, CwmSessionStatisticsManager::class.java)
    // The guest count and the disconnected user are read synchronously, before the coroutine
    // starts, so they reflect the moment of the disconnect.
    val currentGuests = project.service<CwmSessionStatisticsManager>().getCurrentGuestsCount()
    val disconnectedUser = FollowMeManager.getInstance(projectSession.project).getUser(projectSession.clientId)
    val sessionId = this.sessionId

    if (!testMode) return
    if (sessionId == null) {
      logger.error(decodeString(-886363158, -886362246, 128467653160958L.toInt()))
      return
    }

    // Here the lobby report runs before the FUS report, which is the reverse of the connect order;
    // the session statistics count is updated last.
    coroutineScope.launchChildBackground {
      val inProduction = isProduction
      if (!inProduction) {
        reportGuestDisconnectedLobby(connectionManager as ServerConnectionManager, durationInMillis, disconnectReason)
      }

      reportGuestDisconnectedFus(durationInMillis, currentGuests, disconnectedUser, sessionId)

      if (!inProduction) {
        projectSession.project.service<CwmSessionStatisticsManager>().guestDisconnected()
      }
    }
  }

  /**
   * Uses the stored wire and transport info, not a fresh lookup, because the guest may already be
   * gone from the clients model.
   */
  private suspend fun reportGuestDisconnectedLobby(connectionManager: ServerConnectionManager, clientConnectionDurationInMillis: Long, disconnectReason: String) {
    val testMode = isTestMode
    try {
      val lastTransportInfo = this.lastTransportInfo
      if (!testMode) return
      if (lastTransportInfo == null) {
        logger.error(decodeString(1112539665, 1112562655, 92181770520070L.toInt()))
        return
      }

      val disconnectedGuestModelSnapshot = wire

      // The moniker and user subject stay null unless the wire is an IdentifiedClientWire whose
      // identity is a CwmClientIdentity.
      val disconnectedGuestCwmMoniker = (disconnectedGuestModelSnapshot as? IdentifiedClientWire)
        ?.getClientDescriptor()
        ?.getIdentity() as? CwmClientIdentity
      val disconnectedGuestMoniker = if (testMode) disconnectedGuestCwmMoniker?.let { LobbyMonikers.toMoniker(it) } else null
      val disconnectedGuestAiId = if (testMode) disconnectedGuestCwmMoniker?.getUserSubject() else null

      // Supplies the anonymized install id passed on to the lobby.
      val statisticsParams = connectionManager.getStatisticsParams(lastTransportInfo)
      if (testMode) {
        this.onClientDisconnectedLobby(
          transportType = lastTransportInfo.getTransportType(),
          clientAnonymizedInstallId = statisticsParams.getClientAnonymizedInstallId(),
          clientConnectionDurationInMillis = clientConnectionDurationInMillis,
          disconnectedClientMoniker = disconnectedGuestMoniker,
          disconnectReason = disconnectReason,
          disconnectedUserSubject = disconnectedGuestAiId
        )
      }
    }
    catch (ex: Throwable) {
      logger.warn(decodeString(1112539664, 1112565979, 92181770520070L.toInt()) + ex.message, ex)
    }
  }

  /**
   * Reads the wire again from the clients model at the time the coroutine runs, and its transport
   * info instead of lastTransportInfo.
   */
  private suspend fun reportGuestConnectedLobby(connectionManager: ServerConnectionManager) {
    val testMode = isTestMode
    try {
      val connectedGuestModelSnapshot = connectionManager.getClientsModel().getClient(projectSession.clientId).getConnection().getWire()
      val transportInfo = connectedGuestModelSnapshot.getTransportInfo()
      if (!testMode) return
      // A wire without transport info logs an error and sends no lobby report.
      if (transportInfo == null) {
        logger.error(decodeString(2005426894, -2005426040, 106246895544022L.toInt()))
        return
      }

      val connectedGuestCwmMoniker = (connectedGuestModelSnapshot as? IdentifiedClientWire)
        ?.getClientDescriptor()
        ?.getIdentity() as? CwmClientIdentity
      val connectedGuestMoniker = if (testMode) connectedGuestCwmMoniker?.let { LobbyMonikers.toMoniker(it) } else null
      val connectedGuestAiId = if (testMode) connectedGuestCwmMoniker?.getUserSubject() else null

      val statisticsParams = connectionManager.getStatisticsParams(transportInfo)

      if (testMode) {
        onClientConnectedLobby(
          transportType = transportInfo.getTransportType(),
          clientAnonymizedInstallId = statisticsParams.getClientAnonymizedInstallId(),
          connectedClientMoniker = connectedGuestMoniker,
          connectedUserSubject = connectedGuestAiId
        )
      }
    }
    catch (ex: Throwable) {
      logger.warn(decodeString(2005426893, -2005412875, 106246895544022L.toInt()) + ex.message, ex)
    }
  }

  /**
   * Runs synchronously inside the connect coroutine; a missing session id or transport info throws
   * at !! and ends up as a warning.
   */
  private fun reportGuestConnectedFus() {
    try {
      // Counts the guest project sessions registered for the project when the report runs.
      val guestProjectSessionsCount = ClientSessionsManager.getProjectSessions(projectSession.project, ClientKind.GUEST).size
      val clientPermissionsModel = CwmSharedPermissionManager.getInstance(projectSession.project).getClientPermissionModel(projectSession)
      val sessionId = CwmSessionService.getInstance(projectSession.project).getSessionId()!!

      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestConnected(
        sessionId,
        projectSession.clientId,
        guestProjectSessionsCount,
        clientPermissionsModel.toStatisticsData(),
        lastTransportInfo!!.getTransportType(),
        UnattendedHostManager.getInstance().isUnattendedMode
      )
    }
    catch (ex: Throwable) {
      logger.warn(decodeString(-1189813911, 1189823657, 130903203063156L.toInt()) + ex.message, ex)
    }
  }

  private fun reportGuestDisconnectedFus(
    clientConnectionDurationInMillis: Long,
    currentGuests: Int,
    user: RdUserModel,
    sessionId: String
  ) {
    try {
      // Integer division truncates: 119_999 ms gives 1 minute, and anything under 60_000 ms gives
      // 0.
      val clientConnectionDurationInMinutes = (clientConnectionDurationInMillis / 1000 / 60).toInt()

      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestDisconnected(
        sessionId,
        ClientId(user.userId.clientIdValue),
        currentGuests,
        clientConnectionDurationInMinutes
      )
    }
    catch (ex: Throwable) {
      logger.warn(decodeString(-519335825, -519328557, 37405389509747L.toInt()) + ex.message, ex)
    }
  }

  private suspend fun onClientConnectedLobby(
    transportType: TransportType,
    clientAnonymizedInstallId: String?,
    connectedClientMoniker: String?,
    connectedUserSubject: String?
  ) {
    // Returns without logging in production; in test mode a missing lobby client is an error
    // except when running from sources.
    if (isProduction) return
    if (sessionClient == null) {
      if (PluginManagerCore.isRunningFromSources()) return
      logger.error(decodeString(989296684, 989294331, 16676368727091L.toInt()))
      return
    }
    // sessionClient!! is evaluated inside the retry block, each time it is attempted, after the
    // null check above.
    CwmSessionService.runWithRetries(2.0, 3) {
      sessionClient!!.reportClientConnected(
        transportType.toCodeWithMeTransport(),
        clientAnonymizedInstallId,
        connectedClientMoniker,
        connectedUserSubject
      )
    }
  }

  private suspend fun onClientDisconnectedLobby(
    transportType: TransportType,
    clientAnonymizedInstallId: String?,
    clientConnectionDurationInMillis: Long,
    disconnectedClientMoniker: String?,
    disconnectReason: String?,
    disconnectedUserSubject: String?
  ) {
    // Checks isTestMode directly, which is the same condition as the isProduction check in the
    // connect variant.
    if (!isTestMode) return
    if (sessionClient == null) {
      if (PluginManagerCore.isRunningFromSources()) return
      logger.error(decodeString(935377366, -935380539, 109658169638344L.toInt()))
      return
    }
    CwmSessionService.runWithRetries(2.0, 3) {
      sessionClient!!.reportClientDisconnected(
        transportType.toCodeWithMeTransport(),
        clientConnectionDurationInMillis,
        disconnectReason,
        clientAnonymizedInstallId,
        disconnectedClientMoniker,
        disconnectedUserSubject
      )
    }
  }

  /**
   * All members are static, so isTestMode is shared by every manager instance in the process.
   */
  companion object {
    // Global switch consulted by the reporting paths of this class.
    @JvmStatic
    var isTestMode: Boolean = true

    /**
     * Derived on every read, so it always mirrors the current isTestMode.
     */
    @JvmStatic
    val isProduction get() = !isTestMode

    /**
     * Seven masks applied in rotation by position, i % 7, in decodeChunks.
     */
    private val CHUNK_MASKS = intArrayOf(4, 46, 18, 110, 98, 7, 37)

    /**
     * Holds 256 entries, indexed by the low byte of an entry's first character, to give the key
     * offset in decodeString.
     */
    private val SHIFT_TABLE = intArrayOf(
      189, 7, 65, 10, 12, 63, 21, 68, 158, 232, 2, 71, 202, 112, 126, 173,
      43, 206, 59, 203, 242, 84, 107, 237, 8, 30, 181, 56, 48, 121, 0, 102,
      94, 217, 90, 51, 38, 28, 105, 91, 222, 77, 52, 61, 243, 248, 108, 145,
      149, 27, 3, 156, 64, 86, 246, 165, 33, 74, 22, 60, 172, 18, 252, 211,
      234, 190, 253, 53, 5, 73, 168, 95, 195, 70, 186, 80, 160, 72, 146, 82,
      255, 180, 245, 49, 25, 37, 83, 241, 20, 196, 44, 155, 198, 134, 103, 78,
      215, 101, 116, 85, 87, 6, 159, 75, 98, 26, 138, 230, 143, 154, 223, 225,
      226, 130, 119, 214, 110, 174, 122, 249, 34, 157, 221, 106, 175, 4, 39, 212,
      197, 178, 15, 209, 97, 185, 236, 124, 113, 109, 31, 69, 169, 46, 240, 201,
      235, 187, 199, 139, 176, 23, 89, 213, 254, 16, 171, 66, 183, 13, 151, 42,
      228, 224, 247, 127, 55, 125, 100, 239, 220, 40, 11, 9, 41, 218, 251, 131,
      45, 120, 191, 216, 76, 24, 58, 133, 207, 67, 208, 219, 227, 14, 229, 147,
      142, 123, 99, 1, 79, 115, 93, 148, 36, 47, 118, 231, 182, 167, 128, 192,
      140, 81, 210, 92, 161, 32, 244, 153, 233, 188, 238, 54, 111, 170, 152, 179,
      204, 150, 62, 137, 104, 117, 50, 132, 193, 250, 17, 96, 177, 200, 29, 19,
      114, 184, 164, 88, 162, 35, 129, 163, 166, 144, 57, 141, 136, 194, 205, 135
    )

    /**
     * Seventeen slots filled by two decodeChunks passes; the second pass starts at the index the
     * first pass returns.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(17).also { strings ->
      val count = decodeChunks("", 14, 100, strings, 0)
      decodeChunks("", 71, 72, strings, count)
    }

    /**
     * Cache parallel to encodedStrings; a slot is filled on its first request and reused
     * afterwards.
     */
    private val decodedStrings = arrayOfNulls<String>(17)

    private val logger = Logger.getInstance(CwmGuestsConnectionStatisticsManager::class.java)

    /**
     * An expression when over an enum must be exhaustive, so adding a TransportType constant stops
     * this from compiling until a mapping is added.
     */
    private fun TransportType.toCodeWithMeTransport() = when (this) {
      TransportType.Unknown -> CodeWithMeTransport.Unknown
      TransportType.Peer2PeerQuic -> CodeWithMeTransport.Peer2PeerQuic
      TransportType.TurnRelayQuic -> CodeWithMeTransport.TurnRelayQuic
      TransportType.WsRelay -> CodeWithMeTransport.WsRelay
      TransportType.DirectTcp -> CodeWithMeTransport.DirectTcp
    }

    // Resolves a method through MethodResolver and invokes it statically, rethrowing the cause of invocation failures.
    private fun invokeLongMethod(methodKey: Long, seed: Long): Long {
      // The arguments come from MethodResolver, and the null receiver means the resolved method
      // must be static; the result is unboxed as Long.
      val arguments = MethodResolver.callArguments()
      val method = MethodResolver.resolveMethod(methodKey, seed)
      return try {
        method.invoke(null, *arguments) as Long
      }
      catch (e: InvocationTargetException) {
        // Unwraps the reflection wrapper so callers see the invoked method's own exception.
        throw e.targetException
      }
    }

    // Splits a source into length-prefixed chunks, unmasks each chunk with the key and stores it from the given index on.
    private fun decodeChunks(source: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var position = 0
      var length = firstLength
      while (true) {
        // The first chunk has length firstLength; each later chunk's length is the code of the
        // character just before it.
        val chars = source.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // Each character's mask is key xor CHUNK_MASKS[i % 7]; for key 100 and i = 0 that is 100
          // xor 4 = 96.
          chars[i] = (chars[i].code xor (key xor CHUNK_MASKS[i % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        // Returns the next free index, which lets a second call continue after the first.
        if (position >= source.length) return count
        length = source[position].code
        position++
      }
    }

    // Decodes the table entry selected by the id and key, caching the result.
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, and the result must fall within the 17 slots or the array
      // access throws.
      val index = (id xor key xor 0xffffc411.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = seed xor key
        // Each byte key is taken from seed xor key minus the table shift and wrapped into 0..255;
        // for example, a low byte of 10 with a shift of 20 gives -10, then 246.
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
            // Rotates the 8-bit key right by 3 (1 becomes 32) and mixes in the decoded character,
            // so each character depends on all earlier ones at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so repeated calls with the same index return the same instance.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
