// Stand-in for the platform's runner settings.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
