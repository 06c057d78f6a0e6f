// Stand-in for the platform's stored run configuration with its run options; its id is type id and name.
package com.intellij.execution.impl;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;

public class RunnerAndConfigurationSettingsImpl implements RunnerAndConfigurationSettings {
  private final RunConfiguration myConfiguration;
  private String myFolderName;
  private boolean myActivateToolWindowBeforeRun = true;
  private boolean myFocusToolWindowBeforeRun;

  /**
   * The manager argument is not kept.
   */
  public RunnerAndConfigurationSettingsImpl(RunManagerImpl manager, RunConfiguration configuration) { myConfiguration = configuration; }

  @Override
  public String getUniqueID() { return myConfiguration.getType().getId() + "." + myConfiguration.getName(); }

  @Override
  public RunConfiguration getConfiguration() { return myConfiguration; }

  public String getFolderName() { return myFolderName; }

  public void setFolderName(String folderName) { myFolderName = folderName; }

  public boolean isActivateToolWindowBeforeRun() { return myActivateToolWindowBeforeRun; }

  public void setActivateToolWindowBeforeRun(boolean value) { myActivateToolWindowBeforeRun = value; }

  public boolean isFocusToolWindowBeforeRun() { return myFocusToolWindowBeforeRun; }

  public void setFocusToolWindowBeforeRun(boolean value) { myFocusToolWindowBeforeRun = value; }
}
