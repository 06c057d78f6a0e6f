// Stand-in for the platform's unique name generator.
package com.intellij.util.text;

import java.util.HashSet;
import java.util.Set;

public class UniqueNameGenerator {
  private final Set<String> myNames = new HashSet<>();

  public boolean isUnique(String name) { return !myNames.contains(name); }

  public void addExistingName(String name) { myNames.add(name); }

  public String generateUniqueName(String name) {
    String result = name;
    for (int i = 1; myNames.contains(result); i++) result = name + i;
    myNames.add(result);
    return result;
  }
}
