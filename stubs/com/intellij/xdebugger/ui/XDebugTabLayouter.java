// Stand-in for the debugger framework's session tab layouter: the console goes into the tab's layout.
package com.intellij.xdebugger.ui;

import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.ui.content.Content;

public abstract class XDebugTabLayouter {
  public Content registerConsoleContent(RunnerLayoutUi ui, ExecutionConsole console) {
    return ui.addContent(ui.createContent("ConsoleContent", console.getComponent(), "Console", null, null));
  }

  public void registerAdditionalContent(RunnerLayoutUi ui) { }
}
