// Stand-in for the JavaScript plug-in's record type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

import java.util.ArrayList;
import java.util.List;

public class JSRecordTypeImpl extends JSTypeBaseImpl implements JSRecordType {
  protected final List<TypeMember> myAllTypeMembers;

  public JSRecordTypeImpl(JSTypeSource source, List<? extends TypeMember> typeMembers) {
    super(source);
    myAllTypeMembers = new ArrayList<>(typeMembers);
  }

  @Override
  public List<TypeMember> getTypeMembers() { return myAllTypeMembers; }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    // The type text is always "{}" here, whatever the members, whereas the plug-in lists them.
    builder.append("{}");
  }
}
