// Stand-in for the platform's recursion manager.
package com.intellij.openapi.util;

public final class RecursionManager {
  public static <Key> RecursionGuard<Key> createGuard(String id) { return new RecursionGuard<>(); }
}
