// Stand-in for the platform's command line: executable, parameters, work directory, environment; starts a process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private String myExePath;
  private final ParametersList myParameters = new ParametersList();
  private File myWorkDirectory;
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();

  public GeneralCommandLine(String... command) {
    if (command.length > 0) myExePath = command[0];
    for (int i = 1; i < command.length; i++) myParameters.add(command[i]);
  }

  public GeneralCommandLine(List<String> command) { this(command.toArray(new String[0])); }

  public String getExePath() { return myExePath; }
  public void setExePath(String exePath) { myExePath = exePath; }
  public GeneralCommandLine withExePath(String exePath) { myExePath = exePath; return this; }
  public ParametersList getParametersList() { return myParameters; }
  public GeneralCommandLine withParameters(String... parameters) { myParameters.addAll(parameters); return this; }
  public void addParameter(String parameter) { myParameters.add(parameter); }
  public GeneralCommandLine withParameters(List<String> parameters) { myParameters.addAll(parameters); return this; }
  public File getWorkDirectory() { return myWorkDirectory; }
  public GeneralCommandLine withWorkDirectory(String path) { myWorkDirectory = path == null ? null : new File(path); return this; }
  public Map<String, String> getEnvironment() { return myEnvironment; }
  public GeneralCommandLine withEnvironment(Map<String, String> environment) { myEnvironment.putAll(environment); return this; }

  /**
   * The exeName argument is ignored and the exe path always comes first, whereas the platform puts
   * a given name in its place.
   */
  public List<String> getCommandLineList(String exeName) {
    List<String> list = new ArrayList<>();
    list.add(myExePath);
    list.addAll(myParameters.getList());
    return list;
  }

  /**
   * Parameters are joined with bare spaces, without the quoting the platform adds to arguments
   * that hold spaces.
   */
  public String getCommandLineString() { return String.join(" ", getCommandLineList(null)); }

  public Process createProcess() throws ExecutionException {
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList(null)).directory(myWorkDirectory);
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  @Override
  public String toString() { return getCommandLineString(); }
}
