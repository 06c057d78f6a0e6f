// Stand-in for the debugger framework's session tab: its layout and watches view.
package com.intellij.xdebugger.impl.ui;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.xdebugger.impl.frame.XWatchesViewImpl;

public class XDebugSessionTab {
  private final RunnerLayoutUi myUi;
  private final XWatchesViewImpl myWatchesView;

  public XDebugSessionTab(RunnerLayoutUi ui, XWatchesViewImpl watchesView) {
    myUi = ui;
    myWatchesView = watchesView;
  }

  public RunnerLayoutUi getUi() { return myUi; }

  public XWatchesViewImpl getWatchesView() { return myWatchesView; }
}
