// Stand-in for the platform's rename dialog: its parts are built on request, no screen.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.GridBagConstraints;

public class RenameDialog {
  private final PsiElement myPsiElement;
  protected JCheckBox cbSearchInComments;

  public RenameDialog(Project project, PsiElement psiElement, PsiElement nameSuggestionContext, Editor editor) {
    myPsiElement = psiElement;
  }

  public PsiElement getPsiElement() { return myPsiElement; }

  protected void createCheckboxes(JPanel panel, GridBagConstraints gbConstraints) {
    cbSearchInComments = new JCheckBox();
    if (panel != null) panel.add(cbSearchInComments, gbConstraints);
  }

  protected JComponent createSearchScopePanel() { return new JPanel(); }

  /** The scope chosen in the dialog: none without a screen. */
  public SearchScope getRefactoringScope() { return null; }

  protected boolean hasPreviewButton() { return true; }
}
