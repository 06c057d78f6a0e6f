// Stand-in for the JavaScript plug-in's parameter PSI.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.psi.tree.IElementType;

public class JSParameterImpl extends JSVariableImpl implements JSParameterListElement {
  public JSParameterImpl(IElementType type) { super(type); }
}
