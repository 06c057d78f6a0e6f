/*
 * Formats messages from the messages.RestClientBundle bundle; the pointer form delays the lookup
 * and formatting until each get call.
 */
package com.intellij.httpClient.execution

import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier

private const val BUNDLE = "messages.RestClientBundle"

object RestClientBundle {
  /**
   * Looks the bundle up on every call; a missing key throws from getString.
   */
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
    MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)

  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): Supplier<String> =
    Supplier { message(key, *params) }
}
