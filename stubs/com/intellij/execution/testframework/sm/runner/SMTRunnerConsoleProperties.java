// Stand-in for the platform's test runner console properties.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.TestConsoleProperties;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

public class SMTRunnerConsoleProperties extends TestConsoleProperties {
  private final Project myProject;
  private final RunConfiguration myConfiguration;
  private final String myTestFrameworkName;
  private final Executor myExecutor;

  public SMTRunnerConsoleProperties(Project project, RunConfiguration configuration, String testFrameworkName, Executor executor) {
    myProject = project;
    myConfiguration = configuration;
    myTestFrameworkName = testFrameworkName;
    myExecutor = executor;
  }

  public Project getProject() { return myProject; }
  public RunConfiguration getConfiguration() { return myConfiguration; }
  public String getTestFrameworkName() { return myTestFrameworkName; }
  public Executor getExecutor() { return myExecutor; }
}
