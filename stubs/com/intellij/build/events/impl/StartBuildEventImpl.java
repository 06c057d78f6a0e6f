// Stand-in for the platform's build start event.
package com.intellij.build.events.impl;

import com.intellij.build.BuildDescriptor;
import com.intellij.build.events.StartBuildEvent;

public class StartBuildEventImpl implements StartBuildEvent {
  private final String myMessage;

  /**
   * Drops the descriptor, which the platform's start event keeps.
   */
  public StartBuildEventImpl(BuildDescriptor descriptor, String message) { myMessage = message; }

  @Override
  public String getMessage() { return myMessage; }
}
