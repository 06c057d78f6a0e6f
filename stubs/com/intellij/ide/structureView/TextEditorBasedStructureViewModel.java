// Stand-in for the platform's structure-view model of a file shown in an editor.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public abstract class TextEditorBasedStructureViewModel implements StructureViewModel {
  private final Editor myEditor;
  private final PsiFile myPsiFile;

  protected TextEditorBasedStructureViewModel(Editor editor, PsiFile psiFile) {
    myEditor = editor;
    myPsiFile = psiFile;
  }

  protected PsiFile getPsiFile() { return myPsiFile; }

  public Editor getEditor() { return myEditor; }
}
