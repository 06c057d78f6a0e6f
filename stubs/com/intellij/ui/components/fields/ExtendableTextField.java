// Stand-in for the platform's text field with an empty-state text.
package com.intellij.ui.components.fields;

import com.intellij.util.ui.StatusText;

import javax.swing.JTextField;

/**
 * This field extends a plain JTextField here. The platform's field extends its own JBTextField.
 */
public class ExtendableTextField extends JTextField {
  private final StatusText myEmptyText = new StatusText(this) {
    @Override
    protected boolean isStatusVisible() { return getText().isEmpty(); }
  };

  public ExtendableTextField() { this("", 0); }

  public ExtendableTextField(String text, int columns) { super(text, columns); }

  public StatusText getEmptyText() { return myEmptyText; }
}
