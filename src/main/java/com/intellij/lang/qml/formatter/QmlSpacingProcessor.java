/*
 * Adjusts the JavaScript spacing rules for QML. Each visit method checks one QML-specific pair of
 * neighbouring nodes, held by the base processor as type1 and type2, and passes every other pair
 * to the JavaScript behaviour. The QML cases are property colons, empty statements, the gap after
 * imports, a brace directly after a colon in a function expression, element body braces and the
 * spacing inside import declarations.
 */
package com.intellij.lang.qml.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.formatter.JSSpacingProcessor;
import com.intellij.lang.javascript.types.JSBlockStatementElementType;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.lang.qml.types.QmlImportDeclarationElementType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class QmlSpacingProcessor extends JSSpacingProcessor {

  public QmlSpacingProcessor(final ASTNode parent,
                             final ASTNode child1,
                             final ASTNode child2,
                             final CodeStyleSettings topSettings,
                             final Language dialect,
                             @NotNull final JSCodeStyleSettings jsCodeStyleSettings) {
    super(parent, child1, child2, topSettings, dialect, jsCodeStyleSettings);
  }

  @Override
  public void visitAssignmentExpression(final ASTNode node) {
    // When type1 is the colon, this is the gap after `name:`; when type2 is the colon, it is the
    // gap before it. Any other pair in an assignment, such as the one around `=`, keeps the
    // JavaScript rule.
    if (type1 == JSTokenTypes.COLON) {
      setSingleSpace(myCustomSettings.SPACE_AFTER_PROPERTY_COLON);
    }
    else if (type2 == JSTokenTypes.COLON) {
      setSingleSpace(myCustomSettings.SPACE_BEFORE_PROPERTY_COLON);
    }
    else {
      super.visitAssignmentExpression(node);
    }
  }

  /**
   * Counts QML property declarations, element declarations and plain assignment expressions as
   * source elements, along with the shared JavaScript set.
   */
  protected boolean isSourceElement(final IElementType eltType) {
     return eltType == QmlElementTypes.QML_PROPERTY_DECLARATION ||
            eltType == QmlElementTypes.QML_ELEMENT_DECLARATION ||
            eltType == JSElementTypes.ASSIGNMENT_EXPRESSION ||
            JSExtendedLanguagesTokenSetProvider.SOURCE_ELEMENTS.contains(eltType);
  }

  @Override
  protected void processBlock(final int blankLinesAroundFunction) {
    // The flag passed on is true only when the empty statement comes first, so the two orders of
    // the pair get different spacing.
    if (type2 == JSElementTypes.EMPTY_STATEMENT || type1 == JSElementTypes.EMPTY_STATEMENT) {
      setSingleSpace(type1 == JSElementTypes.EMPTY_STATEMENT);
    }
    else {
      super.processBlock(blankLinesAroundFunction);
    }
  }


  @Override
  public void visitFile(final ASTNode node) {
    // This applies only between an import and a following node that is neither an import nor a
    // comment, so runs of imports and comments after imports keep the base spacing.
    if (type1 instanceof QmlImportDeclarationElementType &&
        !(type2 instanceof QmlImportDeclarationElementType) && !JSElementTypes.COMMENTS.contains(type2)) {
      int minLines = myCommonSettings.BLANK_LINES_AFTER_IMPORTS;
      // A top-level element after the imports gets the larger of the class and import blank-line
      // settings; for example, class 2 and imports 1 gives at least 2 blank lines.
      if (type2 == QmlElementTypes.QML_ELEMENT_DECLARATION) {
        minLines =
          Math.max(myCommonSettings.BLANK_LINES_AROUND_CLASS,
                   myCommonSettings.BLANK_LINES_AFTER_IMPORTS);
      }
      setBlankLines(minLines, myCommonSettings.KEEP_BLANK_LINES_IN_CODE);
    }
    else {
      super.visitFile(node);
    }
  }

  @Override
  public void visitFunctionExpression(final ASTNode node) {
    // A brace that directly follows a colon in a function expression is spaced like a method brace
    // and follows the function-expression brace style.
    if (type1 == JSTokenTypes.COLON && type2 == JSTokenTypes.LBRACE) {
      setSpaceBeforeLBraceIfMultiline(myCustomSettings.FUNCTION_EXPRESSION_BRACE_STYLE,
                                      myCommonSettings.SPACE_BEFORE_METHOD_LBRACE,
                                      myCommonSettings.KEEP_SIMPLE_METHODS_IN_ONE_LINE);
    }
    else {
      super.visitFunctionExpression(node);
    }
  }

  @Override
  public void visitElement(final ASTNode node) {
    if (node.getElementType() == QmlElementTypes.QML_ELEMENT_DECLARATION && type2 instanceof JSBlockStatementElementType) {
      // Spacing is based on the brace range of the element body. If no LBRACE/RBRACE range is
      // found, nothing is set here and the base visitor is not called either.
      final TextRange range = getRangeInside(myChild2, JSTokenTypes.LBRACE, JSTokenTypes.RBRACE);
      if (range != null) {
        setSpaceBeforeLBraceIfMultiline(myCommonSettings.CLASS_BRACE_STYLE, myCustomSettings.SPACE_BEFORE_CLASS_LBRACE,
                                        myCommonSettings.KEEP_SIMPLE_BLOCKS_IN_ONE_LINE, range);
      }
    }
    else if (node.getElementType() instanceof QmlImportDeclarationElementType) {
      // Every pair of neighbouring children inside an import declaration gets single spacing.
      setSingleSpace(true);
    } else {
      super.visitElement(node);
    }
  }
}
