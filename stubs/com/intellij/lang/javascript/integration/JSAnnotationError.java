// Stand-in for the JavaScript plug-in's error reported by a language service (0-based lines and columns).
package com.intellij.lang.javascript.integration;

public interface JSAnnotationError {
  String ERROR_CATEGORY = "error";
  String WARNING_CATEGORY = "warning";

  int getLine();
  int getColumn();
  int getEndLine();
  int getEndColumn();
  String getDescription();
  String getCategory();
}
