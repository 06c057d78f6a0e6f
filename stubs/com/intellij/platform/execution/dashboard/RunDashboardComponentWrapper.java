// Stand-in for the platform's run dashboard component wrapper.
package com.intellij.platform.execution.dashboard;

import com.intellij.openapi.util.Key;

public final class RunDashboardComponentWrapper {
  public static final Key<Long> CONTENT_ID_KEY = Key.create("RunDashboardContentId");
}
