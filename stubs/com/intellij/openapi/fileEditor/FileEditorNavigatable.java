// Stand-in for the platform's navigatable that opens a file editor.
package com.intellij.openapi.fileEditor;

public interface FileEditorNavigatable {
  default void navigate(boolean requestFocus) { }
}
