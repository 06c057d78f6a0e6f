// Stand-in for the platform's list popup.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.ui.awt.RelativePoint

open class ListPopup(val title: String?, val group: ActionGroup) {
  open fun show(point: RelativePoint) {}
}
