// Stand-in for the platform's console wrapper: delegates to the wrapped console.
package com.intellij.execution.console;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.JComponent;

public abstract class ConsoleViewWrapperBase implements ConsoleView {
  private final ConsoleView myDelegate;

  protected ConsoleViewWrapperBase(ConsoleView delegate) { myDelegate = delegate; }

  public ConsoleView getDelegate() { return myDelegate; }

  @Override
  public void print(String text, ConsoleViewContentType contentType) { myDelegate.print(text, contentType); }

  @Override
  public JComponent getComponent() { return myDelegate.getComponent(); }

  @Override
  public AnAction[] createConsoleActions() { return myDelegate.createConsoleActions(); }

  /**
   * Empty here; the platform's wrapper passes the layout to a delegate that lays out its own
   * content.
   */
  public void buildUi(RunnerLayoutUi ui) { }

  @Override
  public void dispose() { }
}
