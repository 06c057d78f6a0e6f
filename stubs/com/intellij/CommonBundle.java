// Stand-in for the platform's common message bundle: gives the key back.
package com.intellij;

public final class CommonBundle {
  public static String message(String key, Object... params) { return key; }
}
