// Stand-in for the JavaScript plug-in's file stub serializer of a file element type.
package com.intellij.lang.javascript.stubs.serializers;

import com.intellij.psi.stubs.ObjectStubSerializer;
import com.intellij.psi.tree.IFileElementType;

public class JSFileStubSerializer implements ObjectStubSerializer {
  private final IFileElementType myType;

  public JSFileStubSerializer(IFileElementType type) { myType = type; }

  public IFileElementType getType() { return myType; }

  @Override
  public String getExternalId() { return myType.getLanguage().getID() + ".FILE"; }
}
