// Stand-in for the platform's text field with a browse button.
package com.intellij.openapi.ui;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField;

  public TextFieldWithBrowseButton(JTextField field, ActionListener browseActionListener) {
    super(new BorderLayout());
    myTextField = field;
    // A plain "..." JButton here, where the platform class uses its FixedSizeButton.
    JButton button = new JButton("...");
    button.addActionListener(browseActionListener);
    add(field, BorderLayout.CENTER);
    add(button, BorderLayout.EAST);
  }

  public JTextField getTextField() { return myTextField; }
}
