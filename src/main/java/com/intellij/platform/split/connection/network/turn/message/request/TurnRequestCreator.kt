package com.intellij.platform.split.connection.network.turn.message.request

import com.intellij.openapi.diagnostic.logger
import org.ice4j.message.Message
import org.ice4j.stack.TransactionID

/**
 * Creates a request; one built without a transaction id gets a fresh one.
 */
object TurnRequestCreator {
  private val logger = logger<TurnRequestCreator>()

  fun create(name: String, builder: () -> Message): Message {
    val message = builder()
    if (message.transactionID == null) message.transactionID = TransactionID.createNewTransactionID().bytes
    if (logger.isTraceEnabled) logger.trace("$name: $message")
    return message
  }
}
