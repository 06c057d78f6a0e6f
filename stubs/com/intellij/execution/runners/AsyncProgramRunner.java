// Stand-in for the platform's program runner that settles its content descriptor later.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.PromisesKt;

public abstract class AsyncProgramRunner<Settings extends RunnerSettings> {
  public abstract String getRunnerId();

  public abstract boolean canRun(String executorId, RunProfile profile);

  protected abstract Promise<RunContentDescriptor> execute(ExecutionEnvironment environment, RunProfileState state);

  /** Runs the environment's profile in its state; nothing runs when the profile has no state. */
  public Promise<RunContentDescriptor> execute(ExecutionEnvironment environment) {
    RunProfileState state = environment.getState();
    return state == null ? PromisesKt.resolvedPromise(null) : execute(environment, state);
  }
}
