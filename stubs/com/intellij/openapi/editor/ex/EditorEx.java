// Stand-in for the platform's extended editor.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import javax.swing.JScrollPane;

public interface EditorEx extends Editor {
  JScrollPane getScrollPane();
}
