// Stand-in for the platform's action registry: creates the actions plugin.xml declares.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.serviceContainer.ComponentManagerImpl

class ActionManagerImpl : ActionManager() {
  private val actions = LinkedHashMap<String, AnAction>()

  override fun getAction(actionId: String): AnAction? = synchronized(actions) {
    actions[actionId] ?: run {
      val app = ApplicationManager.getApplication() as ComponentManagerImpl
      val attrs = app.descriptor.actions[actionId] ?: return null
      val action = app.instantiate(app.loadClass(attrs["class"] ?: return null)) as AnAction
      attrs["text"]?.let { if (action.templatePresentation.text == null) action.templatePresentation.text = it }
      attrs["description"]?.let { if (action.templatePresentation.description == null) action.templatePresentation.description = it }
      actions[actionId] = action
      action
    }
  }

  override fun getId(action: AnAction): String? = synchronized(actions) { actions.entries.firstOrNull { it.value === action }?.key }

  /**
   * A taken ID is overwritten here; the platform reports an error and keeps the first action.
   */
  override fun registerAction(actionId: String, action: AnAction) { synchronized(actions) { actions[actionId] = action } }
}
