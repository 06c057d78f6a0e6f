// Stand-in for the JavaScript plug-in's element type of block statements.
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.psi.tree.IElementType;

import java.util.function.Function;

public class JSBlockStatementElementType extends JSCompositeElementType {
  public JSBlockStatementElementType(String debugName, Function<IElementType, ASTNode> factory) { super(debugName, factory); }
}
