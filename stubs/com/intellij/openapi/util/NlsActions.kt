// Stand-in for the platform's localization annotations of action texts.
package com.intellij.openapi.util

object NlsActions {
  @Retention(AnnotationRetention.BINARY)
  annotation class ActionText
}
