/*
 * Sends the editor's automatic line re-indentation for QML files to the active external formatter
 * when qmlformat is on for the project's current Qt profile. In every other case it uses the
 * default indentation. isSuitableContext limits this extension to files whose language is a kind
 * of the QML dialect.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.codeInsight.editorActions.DefaultTypingActionsExtension;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.qml.QmlLanguageDialect;
import com.intellij.lang.qml.settings.QmlSettings;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.ExternalFormatProcessor;
import com.intellij.qt.common.settings.QtSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QMLTypingActionsExtension extends DefaultTypingActionsExtension {

  @Override
  protected void adjustLineIndent(@NotNull Project project, @NotNull Editor editor, int startOffset, int endOffset) {
    final QmlSettings qmlSettings = QmlSettings.getInstance(project);
    final QtSettings qtSettings = QtSettings.getInstance(project);

    // When the qmlformat flag is off for the current profile, nothing else is checked and the
    // inherited indentation runs.
    if (!qmlSettings.getQmlFormatEnabled(qtSettings.getCurrentProfile())) {
      super.adjustLineIndent(project, editor, startOffset, endOffset);
      return;
    }

    final Document document = editor.getDocument();
    final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    if (file != null) {
      final ExternalFormatProcessor efp = ExternalFormatProcessor.activeExternalFormatProcessor(file);
      if (efp != null) {
        final RangeMarker bounds = document.createRangeMarker(startOffset, endOffset);
        try {
          // The range is passed as a formatting range with no cursor offset (-1); if the active
          // processor is QmlFormatProcessor, this call returns at once and the edits arrive later.
          efp.format(file, TextRange.create(startOffset, endOffset), true, true, true, -1);
        }
        finally {
          bounds.dispose();
        }
        return;
      }
    }
    // Reached when the document has no PSI file or no external processor is active for it.
    super.adjustLineIndent(project, editor, startOffset, endOffset);
  }
  @Override
  public boolean isSuitableContext(@NotNull final Project project, @NotNull final Editor editor) {
    @Nullable final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    // A null file or a non-JavaScript file fails this test and falls through to false.
    if(file instanceof JSFile jsFile) {
      return jsFile.getLanguage().isKindOf(QmlLanguageDialect.getInstance());
    }

    return false;
  }
}
