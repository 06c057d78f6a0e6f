// Stand-in for the diff API's viewer shown in a diff editor.
package com.intellij.diff.editor;

public interface DiffEditorViewer {
}
