// Stand-in for the platform's execution target (where a configuration runs).
package com.intellij.execution;

public abstract class ExecutionTarget {
  public abstract String getId();

  public abstract String getDisplayName();
}
