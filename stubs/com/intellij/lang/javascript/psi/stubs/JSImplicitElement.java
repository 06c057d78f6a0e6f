// Stand-in for the JavaScript plug-in's implicit element.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiNamedElement;

public interface JSImplicitElement extends PsiNamedElement {
  enum Type { Class, Interface, Function, Method, Variable, Property, Namespace, Tag }
}
