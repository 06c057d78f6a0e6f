/*
 * Builds documentation for QML elements on top of the JavaScript builder. Comment text passes
 * through transformText, which reworks QML markup line by line before handing the result to the
 * inherited transformation, and the three printer factories swap in the QML printers.
 */
package com.intellij.lang.qml.documentation;

import com.intellij.lang.javascript.documentation.JSDocBuilderSimpleInfo;
import com.intellij.lang.javascript.documentation.JSDocMethodInfoBuilder;
import com.intellij.lang.javascript.documentation.JSDocSimpleInfoPrinter;
import com.intellij.lang.javascript.documentation.JSDocSymbolInfoBuilder;
import com.intellij.lang.javascript.documentation.JSDocumentationBuilder;
import com.intellij.lang.javascript.documentation.JSDocumentationProvider;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QmlDocumentationBuilder extends JSDocumentationBuilder {

  public QmlDocumentationBuilder(PsiElement element, PsiElement _contextElement, JSDocumentationProvider provider) {
    super(element, _contextElement, provider);
  }

  @Override
  public @NotNull String transformText(@NotNull String text) {
    // Each line is handled alone, so a backslash word never spans two lines.
    String[] lines = StringUtil.splitByLines(text);
    StringBuilder result = new StringBuilder();
    for (String l : lines) {
      String line = l;
      // A line holding only an exclamation mark, ignoring surrounding whitespace, is dropped
      // entirely; other lines lose a leading exclamation mark if they start with one.
      if (line.trim().equals("!")) {
        continue;
      }
      line = StringUtil.trimStart(line, "!");
      // Each backslash word becomes bold: "!\brief Short text" is trimmed to "\brief Short text",
      // the word up to the next space gives "<b>brief</b> Short text", and the line is wrapped in
      // <br> tags instead of ending with a newline.
      int index = line.indexOf("\\");
      if (index >= 0) {
        while (index >= 0) {
          int newIndex = line.indexOf(" ", index);
          if (newIndex == -1) {
            break;
          }
          line = line.substring(0, index) + "<b>" + line.substring(index + 1, newIndex) + "</b>" + line.substring(newIndex);
          // The next search starts 4 characters past the old backslash position, skipping the
          // inserted "<b>" and the first letter of the word just made bold.
          index = line.indexOf("\\", index + 4);
        }
        // A backslash with no space after it, as in "see \foo", bolds the rest of the line, giving
        // "see <b>foo</b>".
        if (index >= 0) {
          line = line.substring(0, index) + "<b>" + line.substring(index + 1) + "</b>";
        }
        result.append("<br>").append(line).append("<br>");
      }
      else {
        result.append(line).append('\n');
      }
    }
    return super.transformText(result.toString());
  }

  /**
   * The symbol and simple printers are both created with canBeNamed set to true.
   */
  @Override
  protected @NotNull JSDocSimpleInfoPrinter<?> createSymbolInfoPrinter(@NotNull JSDocSymbolInfoBuilder target,
                                                                @NotNull PsiElement element,
                                                                @Nullable PsiElement contextElement){
    return new QmlDocSymbolInfoPrinter<>(target, element, contextElement, true);
  }

  @Override
  protected @NotNull JSDocSimpleInfoPrinter<?> createMethodInfoPrinter(@NotNull JSDocMethodInfoBuilder target,
                                                            @NotNull JSFunctionItem function,
                                                            @NotNull PsiElement element,
                                                            @Nullable PsiElement contextElement) {
    return new QmlDocMethodInfoPrinter(target, function, element, contextElement);
  }

  @Override
  protected @NotNull JSDocSimpleInfoPrinter<?> createSimpleInfoPrinter(@NotNull JSDocBuilderSimpleInfo target,
                                                                @NotNull PsiElement element,
                                                                @Nullable PsiElement contextElement) {
    return new QmlDocSimpleInfoPrinter<>(target, element, contextElement, true);
  }
}
