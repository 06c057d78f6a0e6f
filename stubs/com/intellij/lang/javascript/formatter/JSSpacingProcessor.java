// Stand-in for the JavaScript plug-in's spacing rules between two adjacent children of a node, chosen by the node's type.
package com.intellij.lang.javascript.formatter;

import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.types.JSBlockStatementElementType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

public class JSSpacingProcessor {
  protected final ASTNode myParent, myChild1, myChild2;
  protected final IElementType type1, type2;
  protected final CommonCodeStyleSettings myCommonSettings;
  protected final JSCodeStyleSettings myCustomSettings;
  protected Spacing myResult;

  public JSSpacingProcessor(ASTNode parent, ASTNode child1, ASTNode child2, CodeStyleSettings topSettings, Language dialect,
                            JSCodeStyleSettings jsCodeStyleSettings) {
    myParent = parent;
    myChild1 = child1;
    myChild2 = child2;
    type1 = child1.getElementType();
    type2 = child2.getElementType();
    myCommonSettings = topSettings.getCommonSettings(dialect);
    myCustomSettings = jsCodeStyleSettings;
  }

  public Spacing getResult() {
    IElementType type = myParent.getElementType();
    if (type instanceof IFileElementType) visitFile(myParent);
    else if (type instanceof JSBlockStatementElementType) processBlock(myCommonSettings.BLANK_LINES_AROUND_METHOD);
    else if (type == JSElementTypes.ASSIGNMENT_EXPRESSION) visitAssignmentExpression(myParent);
    else if (type == JSElementTypes.FUNCTION_EXPRESSION) visitFunctionExpression(myParent);
    else visitElement(myParent);
    return myResult;
  }

  public void visitFile(ASTNode node) {
    if (isSourceElement(type1) && isSourceElement(type2)) setBlankLines(0, myCommonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  public void visitAssignmentExpression(ASTNode node) {
    if (type1 == JSTokenTypes.EQ || type2 == JSTokenTypes.EQ) setSingleSpace(myCommonSettings.SPACE_AROUND_ASSIGNMENT_OPERATORS);
  }

  public void visitFunctionExpression(ASTNode node) {
    if (type2 instanceof JSBlockStatementElementType) setSingleSpace(myCommonSettings.SPACE_BEFORE_METHOD_LBRACE);
  }

  public void visitElement(ASTNode node) {
    // Every binary expression here takes its spacing from the additive-operator setting, whatever
    // the operator; the plug-in's processor picks the setting that matches each operator, such as
    // equality, relational or multiplicative.
    if (node.getElementType() == JSElementTypes.BINARY_EXPRESSION) setSingleSpace(myCommonSettings.SPACE_AROUND_ADDITIVE_OPERATORS);
    else if (node.getElementType() == JSElementTypes.FUNCTION_DECLARATION && type2 instanceof JSBlockStatementElementType) {
      setSingleSpace(myCommonSettings.SPACE_BEFORE_METHOD_LBRACE);
    }
  }

  protected void processBlock(int blankLinesAroundFunction) {
    if (type1 == JSTokenTypes.LBRACE && type2 == JSTokenTypes.RBRACE) {
      setSingleSpace(false);
    }
    else if (type1 == JSTokenTypes.LBRACE || type2 == JSTokenTypes.RBRACE) {
      setBlankLines(0, 0);
    }
    else if (isSourceElement(type1) && isSourceElement(type2)) {
      boolean function = type1 == JSElementTypes.FUNCTION_DECLARATION || type2 == JSElementTypes.FUNCTION_DECLARATION;
      setBlankLines(function ? blankLinesAroundFunction : 0, myCommonSettings.KEEP_BLANK_LINES_IN_CODE);
    }
  }

  protected boolean isSourceElement(IElementType eltType) {
    return JSExtendedLanguagesTokenSetProvider.SOURCE_ELEMENTS.contains(eltType);
  }

  protected void setSingleSpace(boolean needSpace) {
    int spaces = needSpace ? 1 : 0;
    myResult = Spacing.createSpacing(spaces, spaces, 0, myCommonSettings.KEEP_LINE_BREAKS, myCommonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  protected void setBlankLines(int minBlankLines, int keepBlankLines) {
    myResult = Spacing.createSpacing(0, 0, minBlankLines + 1, myCommonSettings.KEEP_LINE_BREAKS, keepBlankLines);
  }

  protected void setSpaceBeforeLBraceIfMultiline(int braceStyle, boolean spaceBefore, boolean keepOneLine) {
    setSpaceBeforeLBraceIfMultiline(braceStyle, spaceBefore, keepOneLine, null);
  }

  /** End-of-line braces follow a space (or none); other styles put the brace on the next line. */
  protected void setSpaceBeforeLBraceIfMultiline(int braceStyle, boolean spaceBefore, boolean keepOneLine, TextRange range) {
    // This stub ignores keepOneLine and range; the plug-in's version uses range to decide whether
    // the brace must go on a new line when the enclosed code spans several lines.
    int spaces = spaceBefore ? 1 : 0;
    myResult = braceStyle == CommonCodeStyleSettings.END_OF_LINE
               ? Spacing.createSpacing(spaces, spaces, 0, false, 0)
               : Spacing.createSpacing(0, 0, 1, false, 0);
  }

  protected static TextRange getRangeInside(ASTNode node, IElementType start, IElementType end) {
    ASTNode first = node.findChildByType(start), last = node.findChildByType(end);
    return first == null || last == null ? null : new TextRange(first.getTextRange().getEndOffset(), last.getTextRange().getStartOffset());
  }
}
