// Stand-in for the platform's build descriptor.
package com.intellij.build;

public class DefaultBuildDescriptor implements BuildDescriptor {
  private final Object myId;
  private final String myTitle;

  /**
   * Drops workingDir and startTime, which the platform's descriptor keeps.
   */
  public DefaultBuildDescriptor(Object id, String title, String workingDir, long startTime) {
    myId = id;
    myTitle = title;
  }

  @Override
  public Object getId() { return myId; }

  @Override
  public String getTitle() { return myTitle; }
}
