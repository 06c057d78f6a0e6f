// Stand-in for the platform's progress manager.
package com.intellij.openapi.progress;

public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();

  public static ProgressManager getInstance() { return INSTANCE; }

  /**
   * Never throws, unlike the platform on cancellation.
   */
  public static void checkCanceled() {
  }

  public void executeNonCancelableSection(Runnable runnable) { runnable.run(); }
}
