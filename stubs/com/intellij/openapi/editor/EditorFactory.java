// Stand-in for the platform's editor factory.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();

  public static EditorFactory getInstance() { return INSTANCE; }

  public EditorEventMulticaster getEventMulticaster() { return myListeners::add; }
}
