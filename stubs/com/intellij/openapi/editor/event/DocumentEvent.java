// Stand-in for the platform's document event.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

public abstract class DocumentEvent {
  public abstract Document getDocument();
}
