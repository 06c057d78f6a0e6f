// Stand-in for the platform's build descriptor.
package com.intellij.build;

public interface BuildDescriptor {
  Object getId();

  String getTitle();
}
