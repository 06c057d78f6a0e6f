// Stand-in for the platform's browse button listener; no chooser dialog is shown (inert).
package com.intellij.ide.util;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;

import javax.swing.JTextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BrowseFilesListener implements ActionListener {
  public BrowseFilesListener(JTextField textField, FileChooserDescriptor descriptor) { }

  @Override
  public void actionPerformed(ActionEvent e) { }
}
