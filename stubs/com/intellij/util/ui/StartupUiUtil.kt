// Stand-in for the platform's startup UI helpers.
package com.intellij.util.ui

import java.awt.Font
import javax.swing.UIManager

object StartupUiUtil {
  @JvmStatic fun getLabelFont(): Font = UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 13)
}
