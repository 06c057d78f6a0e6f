// Stand-in for the platform's stored run configuration.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  String getUniqueID();

  RunConfiguration getConfiguration();
}
