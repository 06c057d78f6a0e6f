/*
 * Formats localized profiler messages by looking the key up in the NativeProfilerBundle resource
 * bundle on each call, then filling MessageFormat placeholders such as {0} from params.
 */
package com.intellij.profiler.clion

import org.jetbrains.annotations.PropertyKey
import java.text.MessageFormat
import java.util.ResourceBundle

private const val BUNDLE = "messages.NativeProfilerBundle"

fun profilerMessage(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
  MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)
