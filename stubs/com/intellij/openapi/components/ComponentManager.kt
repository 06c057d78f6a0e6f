// Stand-in for the platform's component manager (application or project).
package com.intellij.openapi.components

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolder
import com.intellij.util.messages.MessageBus

interface ComponentManager : UserDataHolder, Disposable {
  fun <T> getService(serviceClass: Class<T>): T
  fun <T> getServiceIfCreated(serviceClass: Class<T>): T?
  val messageBus: MessageBus
  val isDisposed: Boolean
}
