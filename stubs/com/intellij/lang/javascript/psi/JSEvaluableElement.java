// Stand-in for the JavaScript plug-in's PSI type.
package com.intellij.lang.javascript.psi;

public interface JSEvaluableElement extends JSElement {
  default boolean evaluate(com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context, com.intellij.lang.javascript.psi.resolve.JSTypeProcessor processor) { return false; }
  default boolean allowRecordingAsNeighborElement() { return true; }
}
