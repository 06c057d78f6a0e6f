// Stand-in for the debugger framework's source position.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

public interface XSourcePosition {
  int getLine();

  int getOffset();

  VirtualFile getFile();
}
