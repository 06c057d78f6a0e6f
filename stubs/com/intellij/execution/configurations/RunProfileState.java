// Stand-in for the platform's state of a run profile ready to execute.
package com.intellij.execution.configurations;

public interface RunProfileState {
}
