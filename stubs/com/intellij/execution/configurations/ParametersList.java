// Stand-in for the platform's command-line parameter list.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void add(String parameter) { myParameters.add(parameter); }
  public void addAll(String... parameters) { myParameters.addAll(Arrays.asList(parameters)); }
  public void addAll(List<String> parameters) { myParameters.addAll(parameters); }
  public void prependAll(String... parameters) { myParameters.addAll(0, Arrays.asList(parameters)); }
  public List<String> getList() { return List.copyOf(myParameters); }
}
