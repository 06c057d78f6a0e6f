// Stand-in for the platform's popup factory.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.DataContext

open class JBPopupFactory {
  /**
   * Always false in this stub, unlike the platform, which reports whether a popup is showing.
   */
  open val isPopupActive: Boolean get() = false

  open fun createActionGroupPopup(title: String?, group: ActionGroup, dataContext: DataContext, selectionAidMethod: Any?,
                                  showDisabledActions: Boolean): ListPopup = ListPopup(title, group)

  companion object {
    private val instance = JBPopupFactory()
    @JvmStatic fun getInstance(): JBPopupFactory = instance
  }
}
