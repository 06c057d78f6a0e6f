// Stand-in for the platform's builder of an environment from another.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;

public class ExecutionEnvironmentBuilder {
  private final ExecutionEnvironment myEnvironment;
  private RunProfile myRunProfile;

  public ExecutionEnvironmentBuilder(ExecutionEnvironment environment) {
    myEnvironment = environment;
    myRunProfile = environment.getRunProfile();
  }

  public ExecutionEnvironmentBuilder runProfile(RunProfile runProfile) {
    myRunProfile = runProfile;
    return this;
  }

  /**
   * Only the executor, project, settings and content to reuse carry over; the platform's builder
   * also keeps the target and runner.
   */
  public ExecutionEnvironment build() {
    ExecutionEnvironment result = new ExecutionEnvironment(myEnvironment.getExecutor(), myEnvironment.getProject(), myRunProfile,
                                                           myEnvironment.getRunnerAndConfigurationSettings());
    result.setContentToReuse(myEnvironment.getContentToReuse());
    return result;
  }
}
