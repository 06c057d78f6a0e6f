// Stand-in for the platform's progress indicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  ProgressIndicator EMPTY = new ProgressIndicator() { };

  default boolean isCanceled() { return false; }
}
