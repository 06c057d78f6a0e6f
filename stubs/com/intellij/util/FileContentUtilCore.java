// Stand-in for the platform's file reparse helper.
package com.intellij.util;

import com.intellij.openapi.vfs.VirtualFile;

public final class FileContentUtilCore {
  public static void reparseFiles(VirtualFile... files) {
  }
}
