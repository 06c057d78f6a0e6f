// Stand-in for the platform's Debug executor.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultDebugExecutor implements Executor {
  public static final String EXECUTOR_ID = "Debug";
  private static final DefaultDebugExecutor ourInstance = new DefaultDebugExecutor();

  public static Executor getDebugExecutorInstance() { return ourInstance; }

  @Override
  public String getId() { return EXECUTOR_ID; }
}
