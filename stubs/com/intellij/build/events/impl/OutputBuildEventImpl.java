// Stand-in for the platform's build output event.
package com.intellij.build.events.impl;

import com.intellij.build.events.BuildEvent;

public class OutputBuildEventImpl implements BuildEvent {
  private final String myMessage;

  /**
   * Drops parentId and stdOut, which the platform's event keeps.
   */
  public OutputBuildEventImpl(Object parentId, String message, boolean stdOut) { myMessage = message; }

  @Override
  public String getMessage() { return myMessage; }
}
