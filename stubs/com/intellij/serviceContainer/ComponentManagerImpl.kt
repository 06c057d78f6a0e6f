// Stand-in for the platform's service container: creates services, extensions and listeners from plugin.xml.
package com.intellij.serviceContainer

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.impl.MessageBusImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ComponentManagerImpl(
  val descriptor: IdeaPluginDescriptorImpl,
  parent: ComponentManagerImpl?,
) : UserDataHolderBase(), ComponentManager {
  private val services = HashMap<Class<*>, Any>()
  private val listenerInstances = HashMap<String, Any>()
  private val extensionInstances = HashMap<String, List<Any>>()
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  @Volatile private var disposed = false

  protected abstract val registeredServices: Map<String, String>
  protected abstract val registeredListeners: List<Pair<String, String>>
  protected abstract fun acceptsLightService(serviceClass: Class<*>): Boolean

  override val messageBus: MessageBusImpl = MessageBusImpl(parent?.messageBus) { topicClass ->
    registeredListeners.filter { it.first == topicClass }.map { (_, cls) ->
      synchronized(listenerInstances) { listenerInstances.getOrPut(cls) { instantiate(loadClass(cls)) } }
    }
  }

  override val isDisposed: Boolean get() = disposed

  fun loadClass(name: String): Class<*> = Class.forName(name, true, javaClass.classLoader)

  override fun <T> getService(serviceClass: Class<T>): T {
    synchronized(services) { services[serviceClass]?.let { return serviceClass.cast(it) } }
    val impl = registeredServices[serviceClass.name]?.let(::loadClass)
               ?: serviceClass.takeIf { it.isAnnotationPresent(Service::class.java) && acceptsLightService(it) }
               ?: @Suppress("UNCHECKED_CAST") return null as T
    // Two threads can both construct an instance here, and the losing one is dropped without
    // disposal. The platform builds each service once.
    val instance = instantiate(impl)
    synchronized(services) {
      services[serviceClass]?.let { return serviceClass.cast(it) }
      services[serviceClass] = instance
    }
    return serviceClass.cast(instance)
  }

  override fun <T> getServiceIfCreated(serviceClass: Class<T>): T? = synchronized(services) { services[serviceClass]?.let(serviceClass::cast) }

  /** The instances of an extension point declared in plugin.xml, created once. */
  fun getExtensions(epName: String): List<Any> = synchronized(extensionInstances) {
    extensionInstances.getOrPut(epName) {
      // Extensions keep their declaration order here, and order attributes are ignored. The
      // platform sorts them by order.
      descriptor.extensions[epName].orEmpty().mapNotNull { attrs ->
        IMPLEMENTATION_ATTRIBUTES.firstNotNullOfOrNull { attrs[it] }?.let { instantiate(loadClass(it)) }
      }
    }
  }

  /** Adds an extension to the point until the disposable ends. */
  fun registerExtension(epName: String, extension: Any, parentDisposable: Disposable) {
    synchronized(extensionInstances) { extensionInstances[epName] = getExtensions(epName) + extension }
    Disposer.register(parentDisposable) { synchronized(extensionInstances) { extensionInstances[epName] = getExtensions(epName) - extension } }
  }

  /** Calls the widest constructor the host can fill: project and/or coroutine scope, or none. */
  fun instantiate(cls: Class<*>): Any {
    cls.declaredFields.firstOrNull { it.name == "INSTANCE" && java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == cls }?.let { return it.get(null) }
    val available = listOfNotNull(this as? Project, coroutineScope, this)
    val ctor = cls.declaredConstructors.sortedByDescending { it.parameterCount }.firstOrNull { c ->
      c.parameterTypes.all { t -> available.any { t.isInstance(it) } }
    } ?: throw IllegalStateException("no constructor of ${cls.name} the host can call")
    ctor.isAccessible = true
    return ctor.newInstance(*ctor.parameterTypes.map { t -> available.first { t.isInstance(it) } }.toTypedArray())
  }

  override fun dispose() {
    if (disposed) return
    disposed = true
    Disposer.dispose(this)
    val all = synchronized(services) { services.values.toList() }
    all.filterIsInstance<Disposable>().forEach { Disposer.dispose(it) }
    coroutineScope.cancel()
    messageBus.dispose()
  }

  companion object {
    val IMPLEMENTATION_ATTRIBUTES = listOf("implementation", "implementationClass", "instance", "serviceImplementation", "factoryClass", "className")
  }
}
