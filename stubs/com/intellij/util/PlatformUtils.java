// Stand-in for the platform's product checks: the product prefix comes from the idea.platform.prefix property.
package com.intellij.util;

public final class PlatformUtils {
  public static String getPlatformPrefix() { return System.getProperty("idea.platform.prefix", "idea"); }

  public static boolean isCidr() { return false; }

  public static boolean isDataGrip() { return "DataGrip".equals(getPlatformPrefix()); }
}
