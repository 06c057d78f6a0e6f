// Stand-in for the platform's message bus: synchronous delivery to connections, declared listeners and child buses.
package com.intellij.util.messages.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.MessageBusConnection
import com.intellij.util.messages.Topic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class MessageBusImpl(
  private val parent: MessageBusImpl?,
  private val declaredListeners: (topicClass: String) -> List<Any> = { emptyList() },
) : MessageBus {
  private val subscriptions = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()
  private val children = CopyOnWriteArrayList<MessageBusImpl>()

  init { parent?.children?.add(this) }

  fun dispose() { parent?.children?.remove(this); subscriptions.clear() }

  override fun connect(): MessageBusConnection = Connection()
  override fun connect(parentDisposable: Disposable): MessageBusConnection = Connection().also { Disposer.register(parentDisposable, it) }
  override fun connect(coroutineScope: CoroutineScope): MessageBusConnection = Connection().also { c ->
    coroutineScope.coroutineContext[Job]?.invokeOnCompletion { c.disconnect() }
  }

  private fun handlers(topic: Topic<*>): List<Any> {
    val own = subscriptions.filter { it.first === topic }.map { it.second } + declaredListeners(topic.listenerClass.name)
    // Any direction but NONE reaches every descendant bus here; the platform sends TO_PARENT
    // messages up to parent buses and TO_DIRECT_CHILDREN ones only one level down.
    return if (topic.broadcastDirection == Topic.BroadcastDirection.NONE) own else own + children.flatMap { it.handlers(topic) }
  }

  override fun <L : Any> syncPublisher(topic: Topic<L>): L {
    val proxy = Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      when (method.name) {
        "toString" -> return@newProxyInstance "publisher of $topic"
        "hashCode" -> return@newProxyInstance System.identityHashCode(topic)
        "equals" -> return@newProxyInstance false
      }
      for (handler in handlers(topic)) {
        try {
          method.invoke(handler, *(args ?: emptyArray()))
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }
      null
    }
    return topic.listenerClass.cast(proxy)
  }

  private inner class Connection : MessageBusConnection {
    private val mine = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()
    override fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
      val entry = topic to handler
      mine.add(entry)
      subscriptions.add(entry)
    }
    override fun disconnect() { subscriptions.removeAll(mine.toSet()); mine.clear() }
    override fun dispose() = disconnect()
  }
}
