// Stand-in for the platform's run configuration.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public interface RunConfiguration extends RunProfile {
  Project getProject();
  String getName();
  ConfigurationType getType();
}
