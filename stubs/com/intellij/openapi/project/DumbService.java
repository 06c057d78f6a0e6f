// Stand-in for the platform's dumb mode service: no indexing runs, so never dumb.
package com.intellij.openapi.project;

public class DumbService {
  public static boolean isDumb(Project project) { return false; }

  public static boolean isDumbAware(Object o) { return o instanceof DumbAware; }
}
