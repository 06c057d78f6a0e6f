// Stand-in for the JavaScript plug-in's composite element type.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;

import java.util.function.Function;

public class JSCompositeElementType extends IElementType implements ICompositeElementType {
  private final Function<IElementType, ASTNode> myFactory;

  public JSCompositeElementType(String debugName) { this(debugName, JSElementImpl::new); }

  public JSCompositeElementType(String debugName, Function<IElementType, ASTNode> factory) {
    super(debugName, JavascriptLanguage.INSTANCE);
    myFactory = factory;
  }

  @Override
  public ASTNode createCompositeNode() { return myFactory.apply(this); }
}
