// Stand-in for the platform's typing actions extension: re-indents the lines of a pasted or typed block through the code style manager.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

public class DefaultTypingActionsExtension {
  public static final ExtensionPointName<DefaultTypingActionsExtension> EP_NAME = ExtensionPointName.create("com.intellij.typingActionsExtension");
  public static final int INDENT_EACH_LINE = 3;

  public boolean isSuitableContext(Project project, Editor editor) { return false; }

  public void format(Project project, Editor editor, int howtoReformat, int startOffset, int endOffset, int anchorColumn, boolean indentBlocks, boolean formatInjected) {
    // Acts only on indent-each-line, where the platform also indents or reformats the block for
    // other modes; anchorColumn, indentBlocks and formatInjected are ignored.
    if (howtoReformat == INDENT_EACH_LINE) adjustLineIndent(project, editor, startOffset, endOffset);
  }

  protected void adjustLineIndent(Project project, Editor editor, int startOffset, int endOffset) {
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    if (file != null) CodeStyleManager.getInstance(project).adjustLineIndent(file, new TextRange(startOffset, endOffset));
  }
}
