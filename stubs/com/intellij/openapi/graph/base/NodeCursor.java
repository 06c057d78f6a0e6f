// Stand-in for the platform graph API's node cursor wrapper.
package com.intellij.openapi.graph.base;

public interface NodeCursor {
  NodeCursor EMPTY = new NodeCursor() {
    @Override public int size() { return 0; }
  };

  int size();
}
