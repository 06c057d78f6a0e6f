// Stand-in for the platform's file helpers.
package com.intellij.openapi.util.io;

public final class FileUtil {
  public static boolean exists(String path) { return path != null && new java.io.File(path).exists(); }
}
