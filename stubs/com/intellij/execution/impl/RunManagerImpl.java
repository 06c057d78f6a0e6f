// Stand-in for the platform's run manager: the project's stored configurations, in order.
package com.intellij.execution.impl;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunManagerListener;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunManagerImpl extends RunManager {
  private static final Key<RunManagerImpl> KEY = Key.create("RunManagerImpl");
  private final List<RunnerAndConfigurationSettings> mySettings = new CopyOnWriteArrayList<>();
  private final Project myProject;
  private RunnerAndConfigurationSettings mySelected;

  public RunManagerImpl() { this(null); }

  public RunManagerImpl(Project project) { myProject = project; }

  public static RunManagerImpl getInstanceImpl(Project project) {
    synchronized (project) {
      RunManagerImpl manager = project.getUserData(KEY);
      if (manager == null) {
        project.putUserData(KEY, manager = new RunManagerImpl(project));
        project.putUserData(IS_RUN_MANAGER_INITIALIZED, true);
        project.getMessageBus().syncPublisher(RunManagerListener.TOPIC).stateLoaded(manager, true);
      }
      return manager;
    }
  }

  @Override
  public List<RunnerAndConfigurationSettings> getAllSettings() { return List.copyOf(mySettings); }

  /**
   * Unlike the platform's manager, neither adding nor removing publishes anything to listeners,
   * and settings with an existing unique id are added beside it instead of replacing it.
   */
  @Override
  public void addConfiguration(RunnerAndConfigurationSettings settings) { mySettings.add(settings); }

  public void removeConfiguration(RunnerAndConfigurationSettings settings) { mySettings.remove(settings); }

  public RunnerAndConfigurationSettings getSelectedConfiguration() { return mySelected; }

  /** Selects the settings and tells the project's listeners. */
  public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
    mySelected = settings;
    if (myProject != null) myProject.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationSelected(settings);
  }
}
