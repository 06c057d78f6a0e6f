// Stand-in for the platform's file editor.
package com.intellij.openapi.fileEditor;

public interface FileEditor {

  default com.intellij.openapi.vfs.VirtualFile getFile() { return null; }
}
