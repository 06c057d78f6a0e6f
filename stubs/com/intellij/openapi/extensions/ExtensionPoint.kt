// Stand-in for the platform's extension point: plugin.xml's extensions plus those added at run time.
package com.intellij.openapi.extensions

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.serviceContainer.ComponentManagerImpl

class ExtensionPoint<T : Any>(private val name: ExtensionPointName<T>) {
  val extensionList: List<T> get() = name.extensionList

  fun registerExtension(extension: T, parentDisposable: Disposable) =
    (ApplicationManager.getApplication() as ComponentManagerImpl).registerExtension(name.name, extension, parentDisposable)
}
