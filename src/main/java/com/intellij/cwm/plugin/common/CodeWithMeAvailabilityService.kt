package com.intellij.cwm.plugin.common

import com.intellij.openapi.extensions.ExtensionPointName

abstract class CodeWithMeAvailabilityService {
  abstract fun isAvailable() : Boolean

  companion object {
    val EP_NAME: ExtensionPointName<CodeWithMeAvailabilityService> =
      ExtensionPointName.create("")

    // Available when no extension is registered, otherwise only if every extension agrees
    fun isAvailable() : Boolean {

      val extensions = EP_NAME.extensionList
      if (extensions.isEmpty()) return true
      return extensions.all { x -> x.isAvailable() }
    }
  }
}
