// Stand-in for the platform's run configuration type.
package com.intellij.execution.configurations;

public interface ConfigurationType {
  String getId();
}
