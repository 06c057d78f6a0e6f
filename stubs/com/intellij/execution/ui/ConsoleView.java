// Stand-in for the platform's console view.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.JComponent;

/**
 * attachToProcess is abstract in the platform, empty here.
 */
public interface ConsoleView extends Disposable, ExecutionConsole {
  default void attachToProcess(ProcessHandler processHandler) { }

  void print(String text, ConsoleViewContentType contentType);

  JComponent getComponent();

  default AnAction[] createConsoleActions() { return AnAction.EMPTY_ARRAY; }
}
