// Stand-in for the platform's action group.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  private boolean myPopup;

  protected ActionGroup() { }

  protected ActionGroup(String text, boolean popup) { super(text); myPopup = popup; }

  public abstract AnAction[] getChildren(AnActionEvent e);

  public boolean isPopup() { return myPopup; }

  public void setPopup(boolean popup) { myPopup = popup; }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
