// Stand-in for the platform's execution console.
package com.intellij.execution.ui;

import javax.swing.JComponent;

public interface ExecutionConsole {
  JComponent getComponent();
}
