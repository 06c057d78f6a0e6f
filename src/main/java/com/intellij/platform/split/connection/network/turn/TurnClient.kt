/*
 * Talks to one TURN server over a shared datagram socket. exchange registers a future under a
 * fresh transaction id and sends the request, and the packet handler set up in init decodes the
 * server's replies and completes the matching future. request repeats an exchange once with
 * long-term credentials after a 401 or 438, and keeps realm and nonce for every later request. A
 * successful allocation replaces the active one and starts the keep-alive loop at most once.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchNonUrgentBackground
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.data.TurnAllocation
import com.intellij.platform.split.connection.network.turn.data.TurnChannelInfo
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.ice4j.StunException
import org.ice4j.TransportAddress
import org.ice4j.attribute.AttributeFactory
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.security.CredentialsAuthority
import org.ice4j.stack.StunStack
import org.ice4j.stack.TransactionID

/**
 * Client of a TURN server (RFC 5766) over [socket]: allocation, its refresh, permissions and channel bindings.
 * With [username] and [password] it answers a 401 with the long-term credentials of the realm and nonce the server sent.
 */
class TurnClient(
  private val lifetime: Lifetime,
  val socket: TurnDatagramSocketWrapper,
  private val serverAddress: InetSocketAddress,
  private val username: String? = null,
  private val password: String? = null,
  private val responseTimeout: Duration = 5.seconds,
  private val keepAliveDelay: Duration = 30.seconds,
) {
  /**
   * Only the call that flips this from false to true launches the keep-alive loop.
   */
  val isKeepAliveThreadRunning = AtomicBoolean(false)

  @Volatile
  var activeAllocationOrNull: TurnAllocation? = null
    private set

  val permittedPeers: MutableSet<InetAddress> = ConcurrentHashMap.newKeySet()

  private val stunStack = StunStack()
  /**
   * Pending requests, keyed by the string form of the transaction id; exchange adds an entry
   * before sending and removes it on every exit.
   */
  private val responses = ConcurrentHashMap<String, CompletableFuture<Message>>()

  /**
   * Realm and nonce come from the last 401/438 reply; once nonce is set, every request carries
   * credentials.
   */
  @Volatile
  private var realm: ByteArray? = null

  @Volatile
  private var nonce: ByteArray? = null

  init {
    // Gives the stack only a remote key: the long-term key, or null until a realm is known. No
    // local key or user name is accepted.
    stunStack.credentialsManager.registerAuthority(object : CredentialsAuthority {
      override fun getLocalKey(username: String?): ByteArray? = null
      override fun getRemoteKey(username: String?, media: String?): ByteArray? = longTermKey()
      override fun checkLocalUserName(username: String?) = false
    })
    socket.adviseOnSpecificAddressPackets(lifetime, serverAddress) { bytes ->
      // channel data starts with 0b01, STUN messages with 0b00
      if (bytes.isEmpty() || bytes[0].toInt() and 0xC0 != 0) return@adviseOnSpecificAddressPackets
      // Undecodable packets are logged and dropped, so the waiting request ends by timeout.
      val message = try {
        Message.decode(bytes, 0, bytes.size)
      }
      catch (e: StunException) {
        logger.warn("Cannot decode a packet from $serverAddress", e)
        return@adviseOnSpecificAddressPackets
      }
      // A reply with no pending future, whether late or duplicate, finds nothing and is dropped.
      responses.remove(TransactionID.toString(message.transactionID))?.complete(message)
    }
    lifetime.onTermination { activeAllocationOrNull?.lifetime?.terminate() }
  }

  suspend fun allocate(): TurnAllocation {
    val (response, authenticated) = request("Allocate") { MessageFactory.createAllocateRequest(UDP, false) }
    if (authenticated) AllocateWithAuthTurnRequest(this)(response) else AllocateTurnRequest(this)(response)
    // The !! holds only if the response handler activated an allocation; otherwise this throws.
    return activeAllocationOrNull!!
  }

  suspend fun refreshAllocation() {
    val (response, authenticated) = request("Refresh") { MessageFactory.createRefreshRequest(REQUESTED_LIFETIME_SECONDS) }
    if (authenticated) RefreshWithNonceRequest(this)(response) else RefreshAllocationRequest(this)(response)
  }

  suspend fun createPermission(peerAddress: TransportAddress) {
    val (response, _) = request("CreatePermission") { MessageFactory.createCreatePermissionRequest(peerAddress, it) }
    CreatePermissionRequest(this, peerAddress)(response)
  }

  suspend fun channelBind(channelNumber: Char, peerAddress: TransportAddress) {
    val (response, authenticated) = request("ChannelBind") {
      MessageFactory.createChannelBindRequest(channelNumber, peerAddress, it)
    }
    if (authenticated) ChannelBindWithNonceRequest(this, channelNumber, peerAddress)(response)
    else ChannelBindRequest(this, channelNumber, peerAddress)(response)
  }

  /**
   * A missing relayed address throws, while a missing mapped address becomes null. The old
   * allocation ends before the new one, nested in the client lifetime, is published.
   */
  fun activateAllocationFromSuccessResponse(message: Message) {
    val relayedAddress = TurnAttributeCollector.getRelayedAddress(message)
    val mappedAddress = runCatching { TurnAttributeCollector.getMappedAddress(message) }.getOrNull()
    activeAllocationOrNull?.lifetime?.terminate()
    val allocation = TurnAllocation(relayedAddress, mappedAddress, lifetime.createNested())
    // A reply without LIFETIME gives zero, so the allocation is due for refresh at once.
    allocation.updateLifetimeFromNow(TurnAttributeCollector.getLifetime(message))
    activeAllocationOrNull = allocation
    logger.info("Allocated $relayedAddress on $serverAddress")
    if (isKeepAliveThreadRunning.compareAndSet(false, true)) {
      lifetime.launchNonUrgentBackground { KeepAliveLoop(this@TurnClient, lifetime, keepAliveDelay).keepAlive() }
    }
  }

  /**
   * A positive duration moves the expiry to now plus that duration; zero or negative ends and
   * clears the allocation. Without an allocation, nothing happens.
   */
  fun updateAllocationLifetime(duration: Duration) {
    val allocation = activeAllocationOrNull ?: return
    if (duration.isPositive()) {
      allocation.updateLifetimeFromNow(duration)
      return
    }
    allocation.lifetime.terminate()
    activeAllocationOrNull = null
  }

  fun updatePeerPermissions(peerAddress: TransportAddress) {
    permittedPeers.add(peerAddress.address)
  }

  /**
   * An existing entry is returned unchanged, even when it was made for another peer address.
   */
  fun getOrPutChannelInfo(channelNumber: Char, peerAddress: InetSocketAddress): TurnChannelInfo =
    socket.peersByChannel.getOrPut(channelNumber) { TurnChannelInfo(channelNumber, peerAddress) }

  /** Sends a request, once more with credentials when the server asks for them; returns the success response and whether it was authenticated. */
  private suspend fun request(name: String, create: (ByteArray) -> Message): Pair<Message, Boolean> {
    // With a nonce already known, exchange adds credentials from the start, so the reply counts as
    // authenticated.
    var authenticated = nonce != null
    var response = exchange(name, create)
    var errorCode = TurnAttributeCollector.getErrorCode(response)
    // Only one retry, and only with both user name and password; a reply without a realm keeps the
    // old one.
    if ((errorCode == 401 || errorCode == 438) && username != null && password != null) {
      TurnAttributeCollector.getRealm(response)?.let { realm = it }
      nonce = TurnAttributeCollector.getNonce(response) ?: throw TurnError("$name: error $errorCode without a nonce")
      authenticated = true
      response = exchange(name, create)
      errorCode = TurnAttributeCollector.getErrorCode(response)
    }
    // Any non-success reply after at most two exchanges throws with the last error code, which may
    // be null.
    if (!Message.isSuccessResponseType(response.messageType)) {
      throw TurnError("$name to $serverAddress failed: error $errorCode")
    }
    return response to authenticated
  }

  private suspend fun exchange(name: String, create: (ByteArray) -> Message): Message {
    // The same id is handed to the factory and set on the message, so the reply can be matched.
    val transactionId = TransactionID.createNewTransactionID().bytes
    val request = TurnRequestCreator.create(name) {
      create(transactionId).apply {
        transactionID = transactionId
        val nonce = nonce
        if (nonce != null && username != null) {
          putAttribute(AttributeFactory.createUsernameAttribute(username))
          realm?.let { putAttribute(AttributeFactory.createRealmAttribute(it)) }
          putAttribute(AttributeFactory.createNonceAttribute(nonce))
          putAttribute(AttributeFactory.createMessageIntegrityAttribute(username))
        }
      }
    }
    val key = TransactionID.toString(transactionId)
    val future = CompletableFuture<Message>()
    responses[key] = future
    try {
      socket.send(request.encode(stunStack), serverAddress)
      // A timeout becomes a TurnError.
      return withTimeout(responseTimeout) { SendRequestResponse(future)(this) }
    }
    catch (e: TimeoutCancellationException) {
      throw TurnError("$name: no response from $serverAddress in $responseTimeout", e)
    }
    finally {
      responses.remove(key)
    }
  }

  private fun longTermKey(): ByteArray? {
    val realm = realm ?: return null
    // MD5 of "username:realm:password": user "u", realm "r" and password "p" hash "u:r:p".
    return MessageDigest.getInstance("MD5").digest("$username:${String(realm)}:$password".toByteArray())
  }

  companion object {
    val logger = Logger.getInstance(TurnClient::class.java)

    private const val UDP: Byte = 17
    private const val REQUESTED_LIFETIME_SECONDS = 600
  }
}
