/*
 * Pulls typed values out of a STUN/TURN message. The two address readers throw TurnError when
 * their attribute is missing, error code, realm and nonce return null, and a missing lifetime
 * reads as zero.
 */
package com.intellij.platform.split.connection.network.turn.attribute

import com.intellij.platform.split.connection.network.turn.TurnError
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.attribute.NonceAttribute
import org.ice4j.attribute.RealmAttribute
import org.ice4j.attribute.XorMappedAddressAttribute
import org.ice4j.attribute.XorRelayedAddressAttribute
import org.ice4j.message.Message

/**
 * Reads the attributes of STUN/TURN responses.
 */
object TurnAttributeCollector {
  /**
   * Decoded with the message's own transaction id, which XOR-encoded addresses need for IPv6.
   */
  fun getMappedAddress(message: Message): TransportAddress =
    (message.getAttribute(Attribute.XOR_MAPPED_ADDRESS) as? XorMappedAddressAttribute)?.getAddress(message.transactionID)
    ?: throw TurnError("No mapped address in ${message.name}")

  fun getRelayedAddress(message: Message): TransportAddress =
    (message.getAttribute(Attribute.XOR_RELAYED_ADDRESS) as? XorRelayedAddressAttribute)?.getAddress(message.transactionID)
    ?: throw TurnError("No relayed address in ${message.name}")

  /**
   * Seconds become a Duration: LIFETIME 600 gives 10 minutes, and a missing attribute gives
   * Duration.ZERO.
   */
  fun getLifetime(message: Message): Duration =
    ((message.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute)?.lifetime ?: 0).seconds

  /**
   * Null when there is no ERROR-CODE attribute, as in success responses.
   */
  fun getErrorCode(message: Message): Int? = (message.getAttribute(Attribute.ERROR_CODE) as? ErrorCodeAttribute)?.errorCode?.code

  fun getRealm(message: Message): ByteArray? = (message.getAttribute(Attribute.REALM) as? RealmAttribute)?.realm

  fun getNonce(message: Message): ByteArray? = (message.getAttribute(Attribute.NONCE) as? NonceAttribute)?.nonce
}
