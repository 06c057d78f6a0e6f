// Stand-in for the platform's run manager of a project.
package com.intellij.execution;

import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;

public abstract class RunManager {
  public static final Key<Boolean> IS_RUN_MANAGER_INITIALIZED = Key.create("RunManagerInitialized");

  public static RunManager getInstance(Project project) { return RunManagerImpl.getInstanceImpl(project); }

  public abstract List<RunnerAndConfigurationSettings> getAllSettings();

  public abstract void addConfiguration(RunnerAndConfigurationSettings settings);
}
