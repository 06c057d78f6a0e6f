/*
 * Structure-view model for a QML file open in an editor, rooted at a QmlStructureViewElement built
 * once for the whole file in the constructor. Nodes are never forced to show an expand sign or
 * treated as leaves up front, so expansion depends on the children each node reports.
 */
package com.intellij.lang.qml.structureView;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.lang.javascript.structureView.JSStructureViewElementBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class QmlStructureViewModel extends TextEditorBasedStructureViewModel
        implements StructureViewModel.ElementInfoProvider {

  private final StructureViewTreeElement myRootElement;

  protected QmlStructureViewModel(final PsiFile psiFile, Editor editor) {
    super(editor, psiFile);
    myRootElement = createRoot(psiFile);
  }

  @Override
  public @NotNull StructureViewTreeElement getRoot() {
    return myRootElement;
  }

  @Override
  public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
    return false;
  }

  @Override
  public boolean isAlwaysLeaf(StructureViewTreeElement element) {
    return false;
  }

  /**
   * Overridable hook called from the constructor, so an override runs before any subclass fields
   * are set.
   */
  protected @NotNull JSStructureViewElementBase createRoot(PsiElement root) {
    return new QmlStructureViewElement(root);
  }
}
