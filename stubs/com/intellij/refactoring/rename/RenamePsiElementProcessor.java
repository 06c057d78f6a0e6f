// Stand-in for the platform's rename processor (com.intellij.renamePsiElementProcessor): the first that can process an element.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Map;

public abstract class RenamePsiElementProcessor {
  private static final ExtensionPointName<RenamePsiElementProcessor> EP_NAME = new ExtensionPointName<>("com.intellij.renamePsiElementProcessor");

  public static RenamePsiElementProcessor forElement(PsiElement element) {
    for (RenamePsiElementProcessor processor : EP_NAME.getExtensionList()) {
      if (processor.canProcessElement(element)) return processor;
    }
    // When no processor accepts the element, this stub gives null, unlike the platform, which
    // falls back to its default processor.
    return null;
  }

  public abstract boolean canProcessElement(PsiElement element);

  public RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
    return new RenameDialog(project, element, nameSuggestionContext, editor);
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {}
}
