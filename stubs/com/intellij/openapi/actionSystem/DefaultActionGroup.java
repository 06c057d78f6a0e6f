// Stand-in for the platform's action group with a list of children.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() { }

  public DefaultActionGroup(AnAction... actions) { addAll(actions); }

  public DefaultActionGroup(String text, boolean popup) { super(text, popup); }

  public void add(AnAction action) { myChildren.add(action); }

  public void addAll(Collection<? extends AnAction> actions) { myChildren.addAll(actions); }

  /** Null entries (unregistered actions) are skipped. */
  public final void addAll(AnAction... actions) {
    for (AnAction action : actions) if (action != null) add(action);
  }

  public void addSeparator() { add(new Separator()); }

  @Override
  public AnAction[] getChildren(AnActionEvent e) { return myChildren.toArray(AnAction.EMPTY_ARRAY); }
}
