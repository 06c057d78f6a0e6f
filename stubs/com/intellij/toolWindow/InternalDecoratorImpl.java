// Stand-in for the platform's tool-window decorator: a panel with an optional header component.
package com.intellij.toolWindow;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class InternalDecoratorImpl extends JPanel {
  private JComponent myHeaderComponent;

  public JComponent getHeaderComponent() { return myHeaderComponent; }

  public void setHeaderComponent(JComponent component) { myHeaderComponent = component; }
}
