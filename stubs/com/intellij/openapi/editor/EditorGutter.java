// Stand-in for the platform's editor gutter.
package com.intellij.openapi.editor;

public interface EditorGutter {
}
