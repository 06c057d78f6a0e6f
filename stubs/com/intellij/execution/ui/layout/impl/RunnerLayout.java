// Stand-in for the platform's saved run tab layout: state kept per content id.
package com.intellij.execution.ui.layout.impl;

import com.intellij.ui.content.Content;

import java.util.HashMap;
import java.util.Map;

public final class RunnerLayout {
  private final Map<String, Object> myStates = new HashMap<>();

  public Map<String, Object> getStates() { return myStates; }

  public void clearStateFor(Content content) { myStates.remove(content.getId()); }
}
