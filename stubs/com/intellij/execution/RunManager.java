// Stand-in for the platform's run manager of a project.
package com.intellij.execution;

import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class RunManager {
  public static RunManager getInstance(Project project) { return RunManagerImpl.getInstanceImpl(project); }

  public abstract List<RunnerAndConfigurationSettings> getAllSettings();

  public abstract void addConfiguration(RunnerAndConfigurationSettings settings);
}
