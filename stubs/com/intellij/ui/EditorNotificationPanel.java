// Stand-in for the platform's notification panel shown over an editor or tool window.
package com.intellij.ui;

import java.awt.Color;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditorNotificationPanel extends JPanel {
  private final JLabel myLabel = new JLabel();
  private Runnable myCloseAction;

  public EditorNotificationPanel(Color background) {
    setBackground(background);
    add(myLabel);
  }

  public String getText() { return myLabel.getText(); }

  public void setText(String text) { myLabel.setText(text); }

  public Runnable getCloseAction() { return myCloseAction; }

  public void setCloseAction(Runnable action) { myCloseAction = action; }
}
