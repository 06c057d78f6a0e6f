// Stand-in for the platform's executor (Run, Debug, ...).
package com.intellij.execution;

public interface Executor {
  String getId();
}
