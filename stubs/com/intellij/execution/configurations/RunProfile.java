// Stand-in for the platform's run profile.
package com.intellij.execution.configurations;

public interface RunProfile {
  String getName();
}
