// Stand-in for the platform's message bus.
package com.intellij.util.messages

import com.intellij.openapi.Disposable
import kotlinx.coroutines.CoroutineScope

interface MessageBus {
  fun connect(): MessageBusConnection
  fun connect(parentDisposable: Disposable): MessageBusConnection
  fun connect(coroutineScope: CoroutineScope): MessageBusConnection
  fun <L : Any> syncPublisher(topic: Topic<L>): L
}
