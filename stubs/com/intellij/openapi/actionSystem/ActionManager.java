// Stand-in for the platform's action registry.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.application.ApplicationManager;

public abstract class ActionManager {
  public static ActionManager getInstance() {
    return ApplicationManager.getApplication().getService(ActionManager.class);
  }

  public abstract AnAction getAction(String actionId);

  public abstract String getId(AnAction action);

  public abstract void registerAction(String actionId, AnAction action);

  /**
   * Always null in this stub, unlike the platform, which gives the action's first keyboard
   * shortcut.
   */
  public KeyboardShortcut getKeyboardShortcut(String actionId) { return null; }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    return new ActionToolbar(place, group, horizontal);
  }

  public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) {
    return new ActionPopupMenu(place, group);
  }
}
