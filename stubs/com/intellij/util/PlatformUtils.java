// Stand-in for the platform's product checks: this host is none of the named products.
package com.intellij.util;

public final class PlatformUtils {
  public static boolean isCidr() { return false; }

  public static boolean isDataGrip() { return false; }
}
