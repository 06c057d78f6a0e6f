// Stand-in for the platform's virtual file.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();
  public abstract String getPath();
  public abstract VirtualFile getParent();
  public abstract VirtualFile[] getChildren();
  public abstract boolean isDirectory();
  public abstract boolean isValid();
  public abstract byte[] contentsToByteArray() throws IOException;
  public abstract long getLength();
  public abstract long getTimeStamp();
  public abstract Path toNioPath();

  public InputStream getInputStream() throws IOException { return new java.io.ByteArrayInputStream(contentsToByteArray()); }
  /**
   * Same as the time stamp in this stub, while the platform keeps a separate stamp that changes on
   * each modification.
   */
  public long getModificationStamp() { return getTimeStamp(); }
  public String getUrl() { return "file://" + getPath(); }
  public String getPresentableUrl() { return getPath(); }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public VirtualFile findChild(String name) {
    for (VirtualFile child : getChildren()) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    VirtualFile file = this;
    for (String part : relativePath.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
      if (file == null) return null;
    }
    return file;
  }

  @Override
  public String toString() { return "file://" + getPath(); }

  public boolean exists() { return isValid(); }

  /**
   * Always throws in this stub, while the platform moves the file to the new parent through its
   * file system.
   */
  public void move(Object requestor, VirtualFile newParent) throws IOException { throw new IOException("cannot move " + this); }

  public void rename(Object requestor, String newName) throws IOException { throw new IOException("cannot rename " + this); }
}
