// Stand-in for the platform's listener of a project's run configurations.
package com.intellij.execution;

import com.intellij.util.messages.Topic;

public interface RunManagerListener {
  Topic<RunManagerListener> TOPIC = new Topic<>("RunManager", RunManagerListener.class);

  default void runConfigurationSelected(RunnerAndConfigurationSettings settings) { }

  default void stateLoaded(RunManager runManager, boolean isFirstLoadState) { }
}
