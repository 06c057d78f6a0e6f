// Stand-in for the platform's button look: its client property key for the default button style.
package com.intellij.ide.ui.laf.darcula.ui

object DarculaButtonUI {
  const val DEFAULT_STYLE_KEY = "JButton.isDefault"
}
