// Stand-in for a message-bus connection.
package com.intellij.util.messages

import com.intellij.openapi.Disposable

interface MessageBusConnection : Disposable {
  fun <L : Any> subscribe(topic: Topic<L>, handler: L)
  fun disconnect()
}
