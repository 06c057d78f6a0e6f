// Stand-in for the platform's action toolbar: a panel with a button per action.
package com.intellij.openapi.actionSystem;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ActionToolbar {
  private final JPanel myComponent = new JPanel();
  private JComponent myTargetComponent;

  public ActionToolbar(String place, ActionGroup group, boolean horizontal) {
    // Actions are never updated and the horizontal flag is ignored here, unlike the platform
    // toolbar, which updates presentations and lays out by orientation.
    for (AnAction action : group.getChildren(null)) {
      if (action instanceof Separator) {
        myComponent.add(new JToolBar.Separator());
        continue;
      }
      JButton button = new JButton(action.getTemplatePresentation().getIcon());
      button.setToolTipText(action.getTemplateText());
      button.addActionListener(e -> action.actionPerformed(AnActionEvent.createEvent(DataContext.EMPTY_CONTEXT, action.getTemplatePresentation().clone(), place)));
      myComponent.add(button);
    }
  }

  public JComponent getComponent() { return myComponent; }

  public JComponent getTargetComponent() { return myTargetComponent; }

  public void setTargetComponent(JComponent component) { myTargetComponent = component; }
}
