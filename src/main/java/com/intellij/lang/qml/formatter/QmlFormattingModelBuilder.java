/*
 * The formatting model of QML files: the JavaScript block model over the file's syntax tree, built with
 * QmlBlockContext so that the QML indent and spacing rules apply.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;

import org.jetbrains.annotations.NotNull;

public class QmlFormattingModelBuilder implements FormattingModelBuilder {
  @Override
  public @NotNull FormattingModel createModel(@NotNull FormattingContext formattingContext) {
    final QmlBlockContext context =
      new QmlBlockContext(formattingContext.getCodeStyleSettings(), null, formattingContext.getFormattingMode());
    final JSBlock rootBlock = new JSBlock(formattingContext.getNode(), null, Indent.getNoneIndent(), null, context);
    return () -> rootBlock;
  }
}
