// Stand-in for the platform's stub registry extension (com.intellij.stubElementRegistryExtension).
package com.intellij.psi.stubs;

public interface StubRegistryExtension {
  void register(StubRegistry registry);
}
