// Stand-in for the platform's file helpers.
package com.intellij.openapi.util.io;

public final class FileUtil {
  public static boolean exists(String path) { return path != null && new java.io.File(path).exists(); }

  public static java.io.File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws java.io.IOException {
    java.io.File file = java.io.File.createTempFile(prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }

  public static void writeToFile(java.io.File file, String text) throws java.io.IOException {
    java.nio.file.Files.writeString(file.toPath(), text);
  }

  /**
   * Removes only a file or an empty folder here; the platform deletes a folder with its contents.
   */
  public static boolean delete(java.io.File file) { return file.delete(); }
}
