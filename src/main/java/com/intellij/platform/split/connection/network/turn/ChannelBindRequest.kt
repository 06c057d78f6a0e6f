/*
 * Records a successful channel binding: the client's entry for this channel number and peer is
 * fetched or created, then marked active with its lifetime restarted.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelState
import java.net.InetSocketAddress
import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class ChannelBindRequest(
  private val turnClient: TurnClient,
  private val channelNumber: Char,
  private val peerAddress: TransportAddress,
) {

  suspend operator fun invoke(message: Message): Message {
    turnClient.getOrPutChannelInfo(channelNumber, peerAddress as InetSocketAddress).apply {
      state.set(ChannelState.ACTIVE)
      // The lifetime counts from when this response is handled.
      updateChannelLifetimeFromNow()
    }
    return message
  }
}
