// Stand-in for the platform's project: a folder with its own services and message bus.
package com.intellij.openapi.project.impl

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.serviceContainer.ComponentManagerImpl
import java.nio.file.Path

class ProjectImpl(app: ApplicationImpl, val path: Path, override val isDefault: Boolean = false)
  : ComponentManagerImpl(app.descriptor, app), Project {
  @Volatile var opened = false

  override val registeredServices get() = descriptor.projectServices
  override val registeredListeners get() = descriptor.projectListeners
  override fun acceptsLightService(serviceClass: Class<*>): Boolean {
    val levels = serviceClass.getAnnotation(Service::class.java).value
    return Service.Level.PROJECT in levels ||
           levels.isEmpty() && serviceClass.declaredConstructors.any { c -> c.parameterTypes.any { it == Project::class.java } }
  }

  override val name: String get() = path.fileName?.toString() ?: path.toString()
  override val basePath: String get() = path.toString().replace('\\', '/')
  override val locationHash: String get() = name + Integer.toHexString(basePath.hashCode())
  override val isOpen: Boolean get() = opened && !isDisposed
  override val isInitialized: Boolean get() = isOpen

  override fun toString() = "Project(name=$name, path=$basePath)"
}
