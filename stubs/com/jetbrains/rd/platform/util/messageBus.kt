// Stand-in for the remote-development platform's message-bus helpers.
package com.jetbrains.rd.platform.util

import com.jetbrains.rd.util.lifetime.Lifetime
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic

fun <L : Any> MessageBus.subscribe(lifetime: Lifetime, topic: Topic<L>, handler: L) {
  val connection = connect()
  connection.subscribe(topic, handler)
  lifetime.onTermination { connection.disconnect() }
}
