// Stand-in for the platform's toolbar customization helpers.
package com.intellij.ide.ui.customization

import com.intellij.openapi.util.Key

object CustomizationUtil {
  @JvmField val DISABLE_CUSTOMIZE_POPUP_KEY: Key<Boolean> = Key.create("DISABLE_CUSTOMIZE_POPUP_KEY")
}
