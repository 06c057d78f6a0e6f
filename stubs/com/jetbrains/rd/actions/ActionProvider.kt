// Stand-in for the remote-development action provider: the registered action of the model's id.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.jetbrains.rd.ide.model.ActionRegistrationModel

object ActionProvider {
  fun getAction(model: ActionRegistrationModel): AnAction? = ActionManager.getInstance().getAction(model.id)
}
