// Stand-in for the platform graph builder.
package com.intellij.openapi.graph.builder;

import com.intellij.openapi.util.UserDataHolderBase;

public class GraphBuilder extends UserDataHolderBase {
  private final ActionExecutor myActionExecutor = new ActionExecutor();

  public ActionExecutor getActionExecutor() { return myActionExecutor; }

  public static class ActionExecutor {
    public boolean tryRunReadAction(Runnable action) {
      action.run();
      return true;
    }
  }
}
