// Stand-in for the platform's listener of a project's active execution target.
package com.intellij.execution;

public interface ExecutionTargetListener {
  void activeTargetChanged(ExecutionTarget newTarget);
}
