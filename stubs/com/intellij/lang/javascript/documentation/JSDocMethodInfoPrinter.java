// Stand-in for the JavaScript plug-in's documentation printer of a function: its name and parameters.
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.stream.Collectors;

public class JSDocMethodInfoPrinter extends JSDocSimpleInfoPrinter<JSDocMethodInfoBuilder> {
  private final JSFunctionItem myFunction;

  public JSDocMethodInfoPrinter(JSDocMethodInfoBuilder builder, JSFunctionItem functionItem, PsiElement element, PsiElement contextElement) {
    super(builder, element, contextElement, true);
    myFunction = functionItem;
  }

  @Override
  protected String getDefinition() {
    if (!(myFunction instanceof JSFunction f)) return super.getDefinition();
    return "function " + f.getName() + Arrays.stream(f.getParameters()).map(p -> p.getName()).collect(Collectors.joining(", ", "(", ")"));
  }
}
