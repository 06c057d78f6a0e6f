// Stand-in for the platform's product checks: this host is no C/C++ IDE.
package com.intellij.util

object PlatformUtils {
  @JvmStatic fun isCidr(): Boolean = false
}
