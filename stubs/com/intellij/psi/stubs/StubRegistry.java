// Stand-in for the platform's stub registry that stub registry extensions fill.
package com.intellij.psi.stubs;

import com.intellij.psi.tree.IElementType;

public interface StubRegistry {
  void registerStubSerializer(IElementType elementType, ObjectStubSerializer serializer);
}
