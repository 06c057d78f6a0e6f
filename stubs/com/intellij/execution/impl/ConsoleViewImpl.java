// Stand-in for the platform's console: printed text is deferred until flushed into its editor's document.
package com.intellij.execution.impl;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.actions.ScrollToTheEndToolbarAction;
import com.intellij.openapi.editor.actions.ToggleUseSoftWrapsToolbarAction;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class ConsoleViewImpl extends JPanel implements ConsoleView {
  private final Project myProject;
  private final StringBuilder myDeferred = new StringBuilder();
  private final Editor myEditor;

  /**
   * The viewer flag is ignored.
   */
  public ConsoleViewImpl(Project project, boolean viewer) {
    super(new BorderLayout());
    myProject = project;
    myEditor = new ConsoleEditor(new DocumentImpl(""));
  }

  public Editor getEditor() { return myEditor; }

  @Override
  public synchronized void print(String text, ConsoleViewContentType contentType) { myDeferred.append(text); }

  public synchronized void flushDeferredText() {
    Document document = myEditor.getDocument();
    document.insertString(document.getTextLength(), myDeferred);
    myDeferred.setLength(0);
  }

  public void addNotificationComponent(JComponent notificationComponent) { add(notificationComponent, BorderLayout.NORTH); }

  @Override
  public JComponent getComponent() { return this; }

  @Override
  public AnAction[] createConsoleActions() {
    return new AnAction[]{new ToggleUseSoftWrapsToolbarAction(myEditor), new ScrollToTheEndToolbarAction(myEditor)};
  }

  @Override
  public void dispose() { }

  private final class ConsoleEditor extends UserDataHolderBase implements Editor {
    private final Document myDocument;
    private final EditorSettings mySettings = new EditorSettings();
    private final FoldingModel myFoldingModel = new FoldingModel();
    private final ScrollingModel myScrollingModel = new ScrollingModel();

    ConsoleEditor(Document document) { myDocument = document; }

    @Override
    public Document getDocument() { return myDocument; }

    @Override
    public Project getProject() { return myProject; }

    @Override
    public EditorSettings getSettings() { return mySettings; }

    @Override
    public FoldingModel getFoldingModel() { return myFoldingModel; }

    @Override
    public ScrollingModel getScrollingModel() { return myScrollingModel; }
  }
}
