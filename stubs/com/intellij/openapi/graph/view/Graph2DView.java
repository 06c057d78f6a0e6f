// Stand-in for the platform graph API's view wrapper.
package com.intellij.openapi.graph.view;

public interface Graph2DView {
  double getZoom();
}
