// Stand-in for the platform's stub serializer.
package com.intellij.psi.stubs;

public interface ObjectStubSerializer {
  String getExternalId();
}
