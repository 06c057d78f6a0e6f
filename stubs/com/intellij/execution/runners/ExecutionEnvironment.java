// Stand-in for the platform's execution environment: what runs, where, with which executor.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public class ExecutionEnvironment {
  private final Executor myExecutor;
  private final Project myProject;
  private final RunProfile myRunProfile;
  private final RunnerAndConfigurationSettings mySettings;
  private RunContentDescriptor myContentToReuse;

  public ExecutionEnvironment(Executor executor, Project project, RunProfile runProfile, RunnerAndConfigurationSettings settings) {
    myExecutor = executor;
    myProject = project;
    myRunProfile = runProfile;
    mySettings = settings;
  }

  public Executor getExecutor() { return myExecutor; }

  public Project getProject() { return myProject; }

  public RunProfile getRunProfile() { return myRunProfile; }

  public RunProfileState getState() { return myRunProfile == null ? null : myRunProfile.getState(myExecutor, this); }

  public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() { return mySettings; }

  public RunContentDescriptor getContentToReuse() { return myContentToReuse; }

  public void setContentToReuse(RunContentDescriptor contentToReuse) { myContentToReuse = contentToReuse; }
}
