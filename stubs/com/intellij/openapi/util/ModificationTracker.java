// Stand-in for the platform's modification tracker.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
