// Stand-in for the platform's modification counter.
package com.intellij.openapi.util;

public class SimpleModificationTracker implements ModificationTracker {
  private volatile long myCount;

  @Override
  public long getModificationCount() { return myCount; }

  public void incModificationCount() { myCount++; }
}
