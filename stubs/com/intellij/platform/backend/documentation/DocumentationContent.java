// Stand-in for the platform's documentation content.
package com.intellij.platform.backend.documentation;

public final class DocumentationContent {
  private final String myHtml;

  private DocumentationContent(String html) { myHtml = html; }

  public static DocumentationContent content(String html) { return new DocumentationContent(html); }

  public String getHtml() { return myHtml; }
}
