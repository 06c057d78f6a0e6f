// Stand-in for the platform's action popup menu.
package com.intellij.openapi.actionSystem;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ActionPopupMenu {
  private final JPopupMenu myComponent = new JPopupMenu();

  public ActionPopupMenu(String place, ActionGroup group) {
    // Actions are never updated here, so hidden or disabled ones still show, unlike the platform's
    // menu.
    for (AnAction action : group.getChildren(null)) {
      if (action instanceof Separator) {
        myComponent.addSeparator();
        continue;
      }
      JMenuItem item = new JMenuItem(action.getTemplateText(), action.getTemplatePresentation().getIcon());
      item.addActionListener(e -> action.actionPerformed(AnActionEvent.createEvent(DataContext.EMPTY_CONTEXT, action.getTemplatePresentation().clone(), place)));
      myComponent.add(item);
    }
  }

  public JPopupMenu getComponent() { return myComponent; }
}
