// Stand-in for the platform's environment execution provider extension.
package com.intellij.platform.eel.provider

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelApi
import java.nio.file.Path

interface EelProvider {
  suspend fun getEelApi(path: Path): EelApi?

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<EelProvider> = ExtensionPointName.create("com.intellij.eelProvider")
  }
}
