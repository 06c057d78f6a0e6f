// Stand-in for the JavaScript plug-in's base of types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecursiveTypeTransformer;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public abstract class JSTypeBaseImpl implements JSType {
  protected final JSTypeSource mySource;

  protected JSTypeBaseImpl(JSTypeSource source) {
    mySource = source;
  }

  public JSTypeSource getSource() { return mySource; }

  @Override
  public PsiElement getSourceElement() { return mySource == null ? null : mySource.getSourceElement(); }

  @Override
  public String getTypeText(TypeTextFormat format) {
    JSTypeTextBuilder builder = new JSTypeTextBuilder();
    buildTypeTextImpl(format, builder);
    return builder.toString();
  }

  protected abstract void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder);

  /**
   * Applies the transformer to this type only, whereas the plug-in also carries it into nested
   * types.
   */
  public JSType transformTypeHierarchy(JSRecursiveTypeTransformer transformation) { return transformation.transform(this); }

  public boolean isDirectlyAssignableType(JSType elementType, ProcessingContext processingContext) {
    return elementType == this || checkAlwaysAssignableType(elementType, processingContext);
  }

  protected boolean checkAlwaysAssignableType(JSType elementType, ProcessingContext processingContext) {
    return elementType != null && getClass() == elementType.getClass() && getTypeText().equals(elementType.getTypeText());
  }

  protected int hashCodeImpl() { return getTypeText().hashCode(); }

  @Override
  public int hashCode() { return hashCodeImpl(); }
}
