package com.intellij.platform.split.connection.network.turn

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.await
import org.ice4j.message.Message

// Suspends until the response to a sent request arrives.
internal class SendRequestResponse(private val responseFuture: CompletableFuture<Message>) {
  suspend operator fun invoke(scope: CoroutineScope): Message {
    return responseFuture.await()
  }
}
