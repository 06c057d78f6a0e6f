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

  public KeyboardShortcut getKeyboardShortcut(String actionId) { return null; }
}
