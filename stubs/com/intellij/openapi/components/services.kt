// Stand-in for the platform's service lookup helpers.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().service()

inline fun <reified T : Any> serviceOrNull(): T? = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java) ?: throw serviceNotFoundError(this, T::class.java)

inline fun <reified T : Any> ComponentManager.serviceOrNull(): T? = getService(T::class.java)

inline fun <reified T : Any> ComponentManager.serviceIfCreated(): T? = getServiceIfCreated(T::class.java)

fun serviceNotFoundError(componentManager: ComponentManager, serviceClass: Class<*>): RuntimeException =
  RuntimeException("Cannot find service ${serviceClass.name} in $componentManager")
