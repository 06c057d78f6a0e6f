// Stand-in for the platform's application.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.Computable
import java.util.concurrent.Callable
import java.util.concurrent.Future

interface Application : ComponentManager {
  val isUnitTestMode: Boolean
  val isHeadlessEnvironment: Boolean
  val isDispatchThread: Boolean
  fun invokeLater(runnable: Runnable)
  fun invokeLater(runnable: Runnable, state: ModalityState)
  fun invokeAndWait(runnable: Runnable)
  fun invokeAndWait(runnable: Runnable, state: ModalityState)
  fun runReadAction(action: Runnable)
  fun <T> runReadAction(computation: Computable<T>): T
  fun runWriteAction(action: Runnable)
  fun <T> runWriteAction(computation: Computable<T>): T
  fun executeOnPooledThread(action: Runnable): Future<*>
  fun <T> executeOnPooledThread(action: Callable<T>): Future<T>
  fun assertIsDispatchThread()
  fun assertReadAccessAllowed()
}
