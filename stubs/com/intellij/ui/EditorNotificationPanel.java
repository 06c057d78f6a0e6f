// Stand-in for the platform's notification strip above an editor: a text and action links.
package com.intellij.ui;

import java.awt.Color;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class EditorNotificationPanel extends JPanel {
  public enum Status { Info, Success, Warning, Error }

  private final Status myStatus;
  private final JLabel myLabel = new JLabel();
  private Runnable myCloseAction;

  public EditorNotificationPanel(Status status) {
    myStatus = status;
    add(myLabel);
  }

  public EditorNotificationPanel(Color background) {
    this(Status.Warning);
    setBackground(background);
  }

  public Runnable getCloseAction() { return myCloseAction; }
  public void setCloseAction(Runnable action) { myCloseAction = action; }

  public Status getStatus() { return myStatus; }
  public String getText() { return myLabel.getText(); }
  public void setText(String text) { myLabel.setText(text); }

  /**
   * The platform returns a hyperlink label here. This stub gives a plain JLabel that runs the
   * action on any mouse click.
   */
  public JLabel createActionLabel(String text, Runnable action) {
    JLabel label = new JLabel(text);
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) { action.run(); }
    });
    add(label);
    return label;
  }
}
