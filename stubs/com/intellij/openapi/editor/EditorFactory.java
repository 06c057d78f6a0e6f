// Stand-in for the platform's editor factory: editors over documents with a caret, the registered editor factory listeners told of each.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();
  private static final ExtensionPointName<EditorFactoryListener> LISTENERS = new ExtensionPointName<>("com.intellij.editorFactoryListener");
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();

  public static EditorFactory getInstance() { return INSTANCE; }

  /**
   * Listeners added here are only stored and never called; the platform's multicaster calls them
   * on every document change.
   */
  public EditorEventMulticaster getEventMulticaster() { return myListeners::add; }

  public Editor createEditor(Document document, Project project) {
    Editor editor = new SimpleEditor(document, project);
    LISTENERS.getExtensionList().forEach(l -> l.editorCreated(new EditorFactoryEvent(editor)));
    return editor;
  }

  private static final class SimpleEditor extends UserDataHolderBase implements Editor, CaretModel {
    private final Document myDocument;
    private final Project myProject;
    private int myOffset;

    SimpleEditor(Document document, Project project) { myDocument = document; myProject = project; }

    @Override
    public Document getDocument() { return myDocument; }

    @Override
    public Project getProject() { return myProject; }

    @Override
    public CaretModel getCaretModel() { return this; }

    @Override
    public int getOffset() { return myOffset; }

    @Override
    public void moveToOffset(int offset) { myOffset = offset; }
  }
}
