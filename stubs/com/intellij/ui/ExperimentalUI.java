// Stand-in for the platform's new-UI switch.
package com.intellij.ui;

import com.intellij.openapi.util.registry.Registry;

public final class ExperimentalUI {
  public static boolean isNewUI() { return Registry.is("ide.experimental.ui", false); }
}
