// Stand-in for the platform's list-backed action group.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myActions = new ArrayList<>();

  public DefaultActionGroup(AnAction... actions) { addAll(actions); }

  public final void add(AnAction action) { myActions.add(action); }

  /** Null entries (unregistered actions) are skipped. */
  public final void addAll(AnAction... actions) {
    for (AnAction action : actions) if (action != null) myActions.add(action);
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) { return myActions.toArray(new AnAction[0]); }
}
