// Stand-in for the platform's settings error.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message) { super(message); }
}
