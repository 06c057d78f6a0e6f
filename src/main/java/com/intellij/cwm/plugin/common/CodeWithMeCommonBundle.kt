/*
 * Gives localized common messages by key, either at once or as a supplier that looks the message
 * up each time it is called.
 */
package com.intellij.cwm.plugin.common

import com.intellij.DynamicBundle

object CodeWithMeCommonBundle : DynamicBundle("messages.CodeWithMeCommonBundle") {
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)

  fun messagePointer(key: String, vararg params: Any?): java.util.function.Supplier<String> =
    java.util.function.Supplier { message(key, *params) }
}
