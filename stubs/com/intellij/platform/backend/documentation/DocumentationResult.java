// Stand-in for the platform's documentation result.
package com.intellij.platform.backend.documentation;

public final class DocumentationResult {
  private final DocumentationContent myContent;

  private DocumentationResult(DocumentationContent content) { myContent = content; }

  public static DocumentationResult documentation(DocumentationContent content) { return new DocumentationResult(content); }

  public DocumentationContent getContent() { return myContent; }
}
