package com.intellij.cwm.plugin.common

import com.intellij.openapi.extensions.ExtensionPointName

abstract class CodeWithMeAvailabilityService {
  abstract fun isAvailable() : Boolean

  companion object {
    val EP_NAME: ExtensionPointName<CodeWithMeAvailabilityService> =
      ExtensionPointName.create("")

    // Available when no extension is registered, otherwise only if every extension agrees
    fun isAvailable() : Boolean {

      val extensionPoint = EP_NAME.extensionList
      if (extensionPoint.isEmpty()) return true
      return extensionPoint.all { x -> x.isAvailable() }
    }
  }
}
