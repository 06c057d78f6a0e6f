/*
 * On a permission response, refreshes the client's permissions for this peer address and returns
 * the message unchanged to the caller.
 */
package com.intellij.platform.split.connection.network.turn

import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class CreatePermissionRequest(
  private val turnClient: TurnClient,
  private val transportPeerAddress: TransportAddress,
) {
  suspend operator fun invoke(message: Message): Message {
    turnClient.updatePeerPermissions(transportPeerAddress)
    return message
  }
}
