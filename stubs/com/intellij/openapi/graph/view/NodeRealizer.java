// Stand-in for the platform graph API's node realizer wrapper.
package com.intellij.openapi.graph.view;

public interface NodeRealizer {
  boolean isSelected();
}
