/*
 * Reads the parallel stacks view's messages by key from one resource bundle and fills their
 * MessageFormat placeholders, such as {0}, with the given parameters.
 */
package com.intellij.xdebugger.impl.parallelStacks

import java.text.MessageFormat
import java.util.ResourceBundle

object XDebuggerParallelStacksBundle {
  private const val BUNDLE = "messages.XDebuggerParallelStacksBundle"

  fun message(key: String, vararg params: Any): String =
    MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)
}
