// Stand-in for the platform's application: boots from plugin.xml; EDT is the Swing event thread.
package com.intellij.openapi.application.impl

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.Computable
import com.intellij.serviceContainer.ComponentManagerImpl
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities

class ApplicationImpl(descriptor: IdeaPluginDescriptorImpl) : ComponentManagerImpl(descriptor, null), Application {
  private val pool = Executors.newCachedThreadPool { r -> Thread(r, "ApplicationImpl pooled thread").apply { isDaemon = true } }

  override val registeredServices get() = HOST_SERVICES + descriptor.appServices
  override val registeredListeners get() = descriptor.appListeners
  override fun acceptsLightService(serviceClass: Class<*>): Boolean {
    val levels = serviceClass.getAnnotation(Service::class.java).value
    return levels.isEmpty() || Service.Level.APP in levels
  }

  override val isUnitTestMode = true
  override val isHeadlessEnvironment = true
  override val isDispatchThread: Boolean get() = SwingUtilities.isEventDispatchThread()
  override fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)
  /**
   * The modality state is ignored, unlike the platform.
   */
  override fun invokeLater(runnable: Runnable, state: ModalityState) = invokeLater(runnable)
  override fun invokeAndWait(runnable: Runnable) = if (isDispatchThread) runnable.run() else SwingUtilities.invokeAndWait(runnable)
  override fun invokeAndWait(runnable: Runnable, state: ModalityState) = invokeAndWait(runnable)
  /**
   * Read and write actions run the block at once on the calling thread without taking any lock,
   * unlike the platform's read-write lock.
   */
  override fun runReadAction(action: Runnable) = action.run()
  override fun <T> runReadAction(computation: Computable<T>): T = computation.compute()
  override fun runWriteAction(action: Runnable) = action.run()
  override fun <T> runWriteAction(computation: Computable<T>): T = computation.compute()
  override fun executeOnPooledThread(action: Runnable): Future<*> = pool.submit(action)
  override fun <T> executeOnPooledThread(action: Callable<T>): Future<T> = pool.submit(action)
  /**
   * Both assertions never throw, unlike the platform, which fails off the EDT or without read
   * access.
   */
  override fun assertIsDispatchThread() {}
  override fun assertReadAccessAllowed() {}

  override fun dispose() {
    super.dispose()
    pool.shutdownNow()
  }

  companion object {
    /** The host's own application services: interface to implementation. */
    val HOST_SERVICES = mapOf(
      "com.intellij.openapi.project.ProjectManager" to "com.intellij.openapi.project.impl.ProjectManagerImpl",
      "com.intellij.openapi.actionSystem.ActionManager" to "com.intellij.openapi.actionSystem.impl.ActionManagerImpl",
    )

    /** Boots a new application from the plug-in descriptor on the class path, disposing the previous one. */
    @JvmStatic
    fun boot(): ApplicationImpl {
      val url = ApplicationImpl::class.java.classLoader.getResource("META-INF/plugin.xml") ?: error("no META-INF/plugin.xml")
      (runCatching { ApplicationManager.getApplication() }.getOrNull())?.dispose()
      return ApplicationImpl(IdeaPluginDescriptorImpl.load(url)).also { ApplicationManager.setApplication(it) }
    }
  }
}
