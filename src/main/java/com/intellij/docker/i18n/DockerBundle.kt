/*
 * Formats localized messages from the messages.DockerBundle resource bundle, which is loaded once
 * on first use, with MessageFormat placeholders.
 */
package com.intellij.docker.i18n

import java.text.MessageFormat
import java.util.ResourceBundle

object DockerBundle {
  private val bundle by lazy { ResourceBundle.getBundle("messages.DockerBundle") }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
