// Stand-in for the platform's progress indicator that does nothing.
package com.intellij.openapi.progress;

public final class DumbProgressIndicator implements ProgressIndicator {
  public static final DumbProgressIndicator INSTANCE = new DumbProgressIndicator();
}
