// Stand-in for the platform's external formatter hook: the externalFormatProcessor extensions of plugin.xml.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

public interface ExternalFormatProcessor {
  ExtensionPointName<ExternalFormatProcessor> EP_NAME = ExtensionPointName.create("com.intellij.externalFormatProcessor");

  boolean activeForFile(PsiFile source);

  TextRange format(PsiFile source, TextRange range, boolean canChangeWhiteSpacesOnly, boolean keepLineBreaks, boolean enableBulkUpdate, int cursorOffset);

  String indent(PsiFile source, int lineStartOffset);

  String getId();

  static ExternalFormatProcessor activeExternalFormatProcessor(PsiFile source) {
    return EP_NAME.getExtensionList().stream().filter(p -> p.activeForFile(source)).findFirst().orElse(null);
  }
}
