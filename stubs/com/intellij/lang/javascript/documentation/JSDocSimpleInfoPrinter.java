// Stand-in for the JavaScript plug-in's documentation printer: the definition, then the location (the file name).
package com.intellij.lang.javascript.documentation;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class JSDocSimpleInfoPrinter<T extends JSDocBuilderSimpleInfo> {
  protected final T myBuilder;
  protected final PsiElement myElement;

  public JSDocSimpleInfoPrinter(T builder, PsiElement element, PsiElement contextElement, boolean canBeNamed) {
    myBuilder = builder;
    myElement = element;
  }

  protected String getDefinition() { return myElement.getText(); }

  protected void appendLocation(StringBuilder result) {
    PsiFile file = myElement.getContainingFile();
    if (file != null) result.append("<div class='bottom'>").append(getLocationWithEllipsis(file.getName(), 40)).append("</div>");
  }

  public String getRenderedDoc() {
    StringBuilder result = new StringBuilder("<div class='definition'><pre>").append(getDefinition()).append("</pre></div>");
    appendLocation(result);
    return result.toString();
  }

  public static String getLocationWithEllipsis(String location, int limit) { return StringUtil.shortenTextWithEllipsis(location, limit, 0); }
}
