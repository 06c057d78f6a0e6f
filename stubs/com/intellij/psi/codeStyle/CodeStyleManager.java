// Stand-in for the platform's code style manager: reformats a file (through an active external formatter, else
// through its language's formatting model) and adjusts line indents, writing the changes into the file's document.
package com.intellij.psi.codeStyle;

import com.intellij.formatting.FormatterEx;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingMode;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.lang.LanguageFormatting;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class CodeStyleManager {
  private final Project myProject;

  private CodeStyleManager(Project project) { myProject = project; }

  /**
   * Builds a new manager on each call, where the platform returns one service per project.
   */
  public static CodeStyleManager getInstance(Project project) { return new CodeStyleManager(project); }

  public PsiElement reformat(PsiElement element) {
    PsiFile file = element.getContainingFile();
    // Both paths format the whole file, not only the element's range as the platform does.
    ExternalFormatProcessor external = ExternalFormatProcessor.activeExternalFormatProcessor(file);
    if (external != null) {
      external.format(file, file.getTextRange(), false, true, true, -1);
    }
    else {
      apply(file, file.getTextRange(), FormattingMode.REFORMAT);
    }
    return element;
  }

  public void adjustLineIndent(PsiFile file, TextRange range) {
    apply(file, range, FormattingMode.ADJUST_INDENT);
  }

  private void apply(PsiFile file, TextRange range, FormattingMode mode) {
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forLanguage(file.getLanguage());
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    if (builder == null || document == null) return;
    CodeStyleSettings settings = CodeStyle.getSettings(file);
    CommonCodeStyleSettings common = settings.getCommonSettings(file.getLanguage());
    for (Pair<TextRange, String> replacement : FormatterEx.getInstance().format(
      builder.createModel(FormattingContext.create(file, settings, mode)), file.getText(), common.INDENT_SIZE,
      common.CONTINUATION_INDENT_SIZE, range, mode == FormattingMode.ADJUST_INDENT)) {
      document.replaceString(replacement.first.getStartOffset(), replacement.first.getEndOffset(), replacement.second);
    }
  }
}
