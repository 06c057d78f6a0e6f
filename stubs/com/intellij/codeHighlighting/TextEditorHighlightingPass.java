// Stand-in for the platform's editor highlighting pass: collect, then apply.
package com.intellij.codeHighlighting;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class TextEditorHighlightingPass {
  protected final Project myProject;
  protected final Document myDocument;

  protected TextEditorHighlightingPass(Project project, Document document) {
    myProject = project;
    myDocument = document;
  }

  public abstract void doCollectInformation(ProgressIndicator progress);
  public abstract void doApplyInformationToEditor();

  public List<HighlightInfo> getInfos() { return List.of(); }
  public Project getProject() { return myProject; }
  public Document getDocument() { return myDocument; }
}
