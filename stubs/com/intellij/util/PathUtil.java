// Stand-in for the platform's path helpers.
package com.intellij.util;

public final class PathUtil {
  public static String getFileName(String path) {
    String p = path.replace('\\', '/');
    if (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
    return p.substring(p.lastIndexOf('/') + 1);
  }

  public static String getFileExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }
}
