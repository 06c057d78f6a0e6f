// Stand-in for the platform's dialog: builds its content; without a screen, show() records the dialog instead.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DialogWrapper {
  /** Dialogs shown while there is no screen, in order. */
  public static final List<DialogWrapper> SHOWN_HEADLESS = new CopyOnWriteArrayList<>();

  private final Project myProject;
  private String myTitle;
  private JComponent myCenterPanel;

  protected DialogWrapper(Project project) { myProject = project; }

  protected abstract JComponent createCenterPanel();

  protected void init() { myCenterPanel = createCenterPanel(); }

  public Project getProject() { return myProject; }
  public String getTitle() { return myTitle; }
  public void setTitle(String title) { myTitle = title; }
  public JComponent getContentPanel() { return myCenterPanel; }

  public void show() {
    if (GraphicsEnvironment.isHeadless()) SHOWN_HEADLESS.add(this);
    else throw new UnsupportedOperationException("no dialog windows in the stand-in host");
  }
}
