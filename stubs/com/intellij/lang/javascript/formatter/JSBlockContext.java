// Stand-in for the JavaScript plug-in's formatting context of a dialect: makes the blocks, their sub-block visitors and spacing processors.
package com.intellij.lang.javascript.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.FormattingMode;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.formatter.blocks.JSBlock;
import com.intellij.lang.javascript.formatter.blocks.SubBlockVisitor;
import com.intellij.lang.javascript.formatter.blocks.alignment.ASTNodeBasedAlignmentFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public class JSBlockContext {
  private final CodeStyleSettings myTopSettings;
  private final Language myDialect;
  private final JSCodeStyleSettings myExplicitSettings;
  private final FormattingMode myFormattingMode;

  public JSBlockContext(CodeStyleSettings topSettings, Language dialect, JSCodeStyleSettings explicitSettings, FormattingMode formattingMode) {
    myTopSettings = topSettings;
    myDialect = dialect;
    myExplicitSettings = explicitSettings;
    myFormattingMode = formattingMode;
  }

  public CodeStyleSettings getTopSettings() { return myTopSettings; }
  public Language getDialect() { return myDialect; }
  public FormattingMode getFormattingMode() { return myFormattingMode; }

  public JSCodeStyleSettings getDialectSettings() {
    return myExplicitSettings != null ? myExplicitSettings : myTopSettings.getCustomSettings(JSCodeStyleSettings.class);
  }

  public JSBlock createBlock(ASTNode child, Alignment alignment, Indent indent, Wrap wrap,
                             ASTNodeBasedAlignmentFactory sharedAlignmentFactory, JSBlock parentBlock) {
    return createSubBlock(child, alignment, indent, wrap, sharedAlignmentFactory, parentBlock);
  }

  /**
   * Every child becomes a plain JSBlock here, whatever its node type, and sharedAlignmentFactory
   * and parentBlock are unused; the plug-in's context creates dedicated blocks, such as
   * binary-expression blocks, for some nodes.
   */
  protected JSBlock createSubBlock(ASTNode child, Alignment childAlignment, Indent childIndent, Wrap wrap,
                                   ASTNodeBasedAlignmentFactory sharedAlignmentFactory, JSBlock parentBlock) {
    return new JSBlock(child, childAlignment, childIndent, wrap, this);
  }

  public SubBlockVisitor createSubBlockVisitor(JSBlock parentBlock, ASTNodeBasedAlignmentFactory alignmentFactory) {
    return new SubBlockVisitor(parentBlock, alignmentFactory, this);
  }

  public Spacing getSpacing(ASTNode node, ASTNode child1, ASTNode child2) {
    return createSpacingProcessor(node, child1, child2).getResult();
  }

  protected JSSpacingProcessor createSpacingProcessor(ASTNode node, ASTNode child1, ASTNode child2) {
    return new JSSpacingProcessor(node, child1, child2, myTopSettings, myDialect, getDialectSettings());
  }
}
