// Stand-in for the platform's run manager: the project's stored configurations, in order.
package com.intellij.execution.impl;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunManagerImpl extends RunManager {
  private static final Key<RunManagerImpl> KEY = Key.create("RunManagerImpl");
  private final List<RunnerAndConfigurationSettings> mySettings = new CopyOnWriteArrayList<>();

  public static RunManagerImpl getInstanceImpl(Project project) {
    synchronized (project) {
      RunManagerImpl manager = project.getUserData(KEY);
      if (manager == null) project.putUserData(KEY, manager = new RunManagerImpl());
      return manager;
    }
  }

  @Override
  public List<RunnerAndConfigurationSettings> getAllSettings() { return List.copyOf(mySettings); }

  @Override
  public void addConfiguration(RunnerAndConfigurationSettings settings) { mySettings.add(settings); }
}
