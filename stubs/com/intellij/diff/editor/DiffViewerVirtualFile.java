// Stand-in for the diff API's virtual file shown in a diff editor: no content on disk.
package com.intellij.diff.editor;

import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;

public abstract class DiffViewerVirtualFile extends VirtualFile {
  private final String myName;

  protected DiffViewerVirtualFile(String name) { myName = name; }

  @Override public String getName() { return myName; }
  @Override public String getPath() { return myName; }
  @Override public VirtualFile getParent() { return null; }
  @Override public VirtualFile[] getChildren() { return new VirtualFile[0]; }
  @Override public boolean isDirectory() { return false; }
  @Override public boolean isValid() { return true; }
  @Override public byte[] contentsToByteArray() { return new byte[0]; }
  @Override public long getLength() { return 0; }
  @Override public long getTimeStamp() { return 0; }
  /**
   * Gives null here; the platform's VirtualFile throws UnsupportedOperationException for a file
   * with no local path.
   */
  @Override public Path toNioPath() { return null; }
}
