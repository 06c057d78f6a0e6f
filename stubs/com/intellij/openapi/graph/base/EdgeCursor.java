// Stand-in for the platform graph API's edge cursor wrapper.
package com.intellij.openapi.graph.base;

public interface EdgeCursor {
  EdgeCursor EMPTY = new EdgeCursor() {
    @Override public int size() { return 0; }
  };

  int size();
}
