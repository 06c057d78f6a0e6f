// Stand-in for the platform's run profile.
package com.intellij.execution.configurations;

import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;

public interface RunProfile {
  String getName();

  /**
   * In the platform this is abstract, not null by default.
   */
  default RunProfileState getState(Executor executor, ExecutionEnvironment environment) { return null; }
}
