// Stand-in for the platform's factory of run configurations of one type.
package com.intellij.execution.configurations;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) { myType = type; }

  public ConfigurationType getType() { return myType; }
}
