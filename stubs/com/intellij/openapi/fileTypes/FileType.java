// Stand-in for the platform's file type.
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();

  default String getDefaultExtension() { return ""; }
}
