/*
 * Completes one segment of a QML import by listing subdirectories under the module roots. The
 * roots are the resulting QML directory from the Qt settings followed by the extra QML paths of
 * the current profile. The dot-separated segments typed before the caret's segment become nested
 * folders under each root, and the name of every subdirectory found there is offered.
 */
package com.intellij.lang.qml.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.qml.psi.impl.QmlImportReferenceExpressionImpl;
import com.intellij.lang.qml.settings.QmlSettings;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.qt.common.settings.QtSettings;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

public class QmlImportCompletionProvider extends CompletionProvider<CompletionParameters> implements DumbAware {
  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    var qtSettings = QtSettings.getInstance(parameters.getPosition().getProject());
    //TODO: use project settings here
    var qmlSettings = QmlSettings.getInstance(parameters.getPosition().getProject());
    String qmlMainPath = qtSettings.getResultingQmlDir();
    // With no main QML directory nothing is offered, and the extra paths are not checked either.
    if (qmlMainPath.isEmpty()) {
      return; //TODO: add some balloon message here?
    }
    List<String> qmlPaths = new ArrayList<>();
    qmlPaths.add(qmlMainPath);
    qmlPaths.addAll(qmlSettings.getExtraQmlPaths(qtSettings.getCurrentProfile()));

    @Nullable PsiElement parent = parameters.getPosition().getParent();
    if (parent == null) return;
    PsiElement importElement = parent.getParent();
    // Only runs when the identifier's grandparent is an import reference, the same shape as the
    // import pattern in the contributor.
    if (!(importElement instanceof QmlImportReferenceExpressionImpl importRef)) return;
    // Splits on dots and keeps empty parts. The last part is the segment being typed, so the loop
    // below leaves it out: "QtQuick.Con" under root R searches the folder R/QtQuick.
    @Unmodifiable @NotNull List<String> parts = StringUtil.split(importRef.getText(), ".", true, false);
    for (String qmlPath : qmlPaths) {
      StringBuilder sb = new StringBuilder(qmlPath);
      for (int i = 0; i < parts.size() - 1; i++) {
        sb.append(File.separator).append(parts.get(i));
      }
      String path = sb.toString();
      // Roots where the joined path does not exist or is not a directory are skipped, and the
      // other roots are still searched.
      if (!FileUtil.exists(path)) continue;
      File parentDir = new File(path);
      if (!parentDir.isDirectory()) continue;
      List<LookupElement> lookupElements = new ArrayList<>();
      for (File file : Objects.requireNonNull(parentDir.listFiles())) {
        // Only subdirectory names are offered, and ordinary files are ignored.
        if (file.isDirectory())
          lookupElements.add(LookupElementBuilder.create(file.getName()));
      }
      // Names from each root are added in turn, with no filtering by the typed prefix in this
      // method.
      result.addAllElements(lookupElements);
    }
  }
}
