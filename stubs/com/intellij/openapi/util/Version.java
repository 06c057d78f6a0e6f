// Stand-in for the platform's version.
package com.intellij.openapi.util;

public class Version {
  public final int major;
  public final int minor;
  public final int bugfix;

  public Version(int major, int minor, int bugfix) {
    this.major = major;
    this.minor = minor;
    this.bugfix = bugfix;
  }

  public static Version parseVersion(String text) {
    String[] parts = text.split("\\.");
    int[] n = new int[3];
    try {
      for (int i = 0; i < Math.min(3, parts.length); i++) n[i] = Integer.parseInt(parts[i].trim());
    }
    catch (NumberFormatException e) {
      return null;
    }
    return new Version(n[0], n[1], n[2]);
  }
}
