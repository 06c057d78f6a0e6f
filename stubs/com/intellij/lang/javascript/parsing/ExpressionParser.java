// Stand-in for the JavaScript plug-in's expression parser: assignments, conditionals, binary/unary operators, member access, calls, literals, arrow functions.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.EnumSet;

public class ExpressionParser<P extends ES6Parser> extends JavaScriptParserBase<P> {
  private static final TokenSet BINARY = TokenSet.create(JSTokenTypes.BINARY_OPERATOR, JSTokenTypes.EQEQ, JSTokenTypes.PLUS,
                                                         JSTokenTypes.MINUS, JSTokenTypes.INSTANCEOF_KEYWORD, JSTokenTypes.IN_KEYWORD);
  private static final TokenSet PREFIX = TokenSet.create(JSTokenTypes.EXCL, JSTokenTypes.TILDE, JSTokenTypes.PLUS, JSTokenTypes.MINUS,
                                                         JSTokenTypes.PLUSPLUS, JSTokenTypes.MINUSMINUS, JSTokenTypes.TYPEOF_KEYWORD,
                                                         JSTokenTypes.DELETE_KEYWORD, JSTokenTypes.VOID_KEYWORD);
  private static final TokenSet LITERALS = TokenSet.create(JSTokenTypes.NUMERIC_LITERAL, JSTokenTypes.STRING_LITERAL,
                                                           JSTokenTypes.STRING_TEMPLATE_PART, JSTokenTypes.TRUE_KEYWORD,
                                                           JSTokenTypes.FALSE_KEYWORD, JSTokenTypes.NULL_KEYWORD);

  public enum ParseLeftHandSideExpressionOptions { IN_EXTENDS }

  protected ExpressionParser(P parser) { super(parser); }

  public boolean parseExpression() {
    PsiBuilder.Marker m = builder.mark();
    if (!parseAssignmentExpression(true)) {
      m.drop();
      return false;
    }
    if (builder.getTokenType() != JSTokenTypes.COMMA) {
      m.drop();
      return true;
    }
    while (builder.getTokenType() == JSTokenTypes.COMMA) {
      builder.advanceLexer();
      if (!parseAssignmentExpression(true)) builder.error(com.intellij.lang.javascript.JavaScriptParserBundle.message("javascript.parser.message.expected.expression"));
    }
    m.done(JSElementTypes.COMMA_EXPRESSION);
    return true;
  }

  public boolean parseAssignmentExpression(boolean allowIn) {
    IElementType t = builder.getTokenType();
    if (isIdentifierToken(t) && builder.lookAhead(1) == JSTokenTypes.EQGT || t == JSTokenTypes.LPAR) {
      if (parseArrowFunction()) return true;
    }
    PsiBuilder.Marker m = builder.mark();
    if (!parseConditionalExpression(allowIn)) {
      m.drop();
      return false;
    }
    if (builder.getTokenType() == JSTokenTypes.EQ || builder.getTokenType() == JSTokenTypes.ASSIGN_OPERATOR) {
      builder.advanceLexer();
      if (!parseAssignmentExpression(allowIn)) builder.error("javascript.parser.message.expected.expression");
      m.done(JSElementTypes.ASSIGNMENT_EXPRESSION);
    }
    else {
      m.drop();
    }
    return true;
  }

  private boolean parseArrowFunction() {
    PsiBuilder.Marker m = builder.mark();
    if (builder.getTokenType() == JSTokenTypes.LPAR) {
      parser.getFunctionParser().parseParameterList();
    }
    else {
      PsiBuilder.Marker list = builder.mark();
      PsiBuilder.Marker p = builder.mark();
      builder.advanceLexer();
      p.done(JSElementTypes.FORMAL_PARAMETER);
      list.done(JSElementTypes.PARAMETER_LIST);
    }
    if (builder.getTokenType() != JSTokenTypes.EQGT) {
      m.rollbackTo();
      return false;
    }
    builder.advanceLexer();
    if (builder.getTokenType() == JSTokenTypes.LBRACE) parser.getStatementParser().parseFunctionBody();
    else parseAssignmentExpression(true);
    m.done(JSElementTypes.FUNCTION_EXPRESSION);
    return true;
  }

  private boolean parseConditionalExpression(boolean allowIn) {
    PsiBuilder.Marker m = builder.mark();
    if (!parseBinaryExpression(allowIn)) {
      m.drop();
      return false;
    }
    if (builder.getTokenType() == JSTokenTypes.QUEST) {
      builder.advanceLexer();
      parseAssignmentExpression(allowIn);
      checkMatches(builder, JSTokenTypes.COLON, "javascript.parser.message.expected.colon");
      parseAssignmentExpression(allowIn);
      m.done(JSElementTypes.CONDITIONAL_EXPRESSION);
    }
    else {
      m.drop();
    }
    return true;
  }

  private boolean parseBinaryExpression(boolean allowIn) {
    PsiBuilder.Marker m = builder.mark();
    if (!parseUnaryExpression()) {
      m.drop();
      return false;
    }
    // This stub folds every listed operator left to right at a single precedence, so a == b + c
    // groups as (a == b) + c. The plug-in's parser follows JavaScript operator precedence and
    // would group it as a == (b + c).
    while (BINARY.contains(builder.getTokenType()) && (allowIn || builder.getTokenType() != JSTokenTypes.IN_KEYWORD)) {
      builder.advanceLexer();
      if (!parseUnaryExpression()) builder.error("javascript.parser.message.expected.expression");
      m.done(JSElementTypes.BINARY_EXPRESSION);
      m = m.precede();
    }
    m.drop();
    return true;
  }

  private boolean parseUnaryExpression() {
    if (PREFIX.contains(builder.getTokenType())) {
      PsiBuilder.Marker m = builder.mark();
      builder.advanceLexer();
      if (!parseUnaryExpression()) builder.error("javascript.parser.message.expected.expression");
      m.done(JSElementTypes.PREFIX_EXPRESSION);
      return true;
    }
    PsiBuilder.Marker m = builder.mark();
    if (!parseLeftHandSideExpression(EnumSet.noneOf(ParseLeftHandSideExpressionOptions.class))) {
      m.drop();
      return false;
    }
    if (builder.getTokenType() == JSTokenTypes.PLUSPLUS || builder.getTokenType() == JSTokenTypes.MINUSMINUS) {
      builder.advanceLexer();
      m.done(JSElementTypes.POSTFIX_EXPRESSION);
    }
    else {
      m.drop();
    }
    return true;
  }

  public boolean parseLeftHandSideExpression(EnumSet<ParseLeftHandSideExpressionOptions> options) {
    PsiBuilder.Marker expr = builder.mark();
    if (builder.getTokenType() == JSTokenTypes.NEW_KEYWORD) {
      builder.advanceLexer();
      parseLeftHandSideExpression(options);
      if (builder.getTokenType() == JSTokenTypes.LPAR) parseArgumentList();
      expr.done(JSElementTypes.NEW_EXPRESSION);
      expr = expr.precede();
    }
    else if (!parsePrimaryExpression()) {
      expr.drop();
      return false;
    }
    Ref<PsiBuilder.Marker> ref = new Ref<>(expr);
    while (true) {
      if (parseDialectSpecificMemberExpressionPart(ref, false)) continue;
      IElementType t = builder.getTokenType();
      if (isReferenceQualifierSeparator(t)) {
        builder.advanceLexer();
        if (parser.isIdentifierName(builder.getTokenType()) || builder.getTokenType() == JSTokenTypes.PRIVATE_IDENTIFIER) builder.advanceLexer();
        else builder.error("javascript.parser.message.expected.name");
        ref.get().done(JSElementTypes.REFERENCE_EXPRESSION);
      }
      else if (t == JSTokenTypes.LBRACKET) {
        builder.advanceLexer();
        parseExpression();
        checkMatches(builder, JSTokenTypes.RBRACKET, "javascript.parser.message.expected.rbracket");
        ref.get().done(JSElementTypes.INDEXED_PROPERTY_ACCESS_EXPRESSION);
      }
      else if (t == JSTokenTypes.LPAR) {
        parseArgumentList();
        ref.get().done(JSElementTypes.CALL_EXPRESSION);
      }
      else {
        break;
      }
      ref.set(ref.get().precede());
    }
    ref.get().drop();
    return true;
  }

  protected boolean parseDialectSpecificMemberExpressionPart(Ref<PsiBuilder.Marker> marker, boolean isInExtendsOrImplementsList) {
    return false;
  }

  protected boolean isReferenceQualifierSeparator(IElementType token) {
    return token == JSTokenTypes.DOT || token == JSTokenTypes.QUEST_DOT;
  }

  private void parseArgumentList() {
    PsiBuilder.Marker m = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != JSTokenTypes.RPAR && !builder.eof()) {
      if (!parseArrayElement()) break;
      if (builder.getTokenType() == JSTokenTypes.COMMA) builder.advanceLexer();
      else break;
    }
    checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    m.done(JSElementTypes.ARGUMENT_LIST);
  }

  /**
   * Regular expression literals and class expressions fall through to return false here, though
   * the plug-in parses both as primary expressions.
   */
  public boolean parsePrimaryExpression() {
    IElementType t = builder.getTokenType();
    if (t == JSTokenTypes.THIS_KEYWORD) {
      parser.buildTokenElement(JSElementTypes.THIS_EXPRESSION);
    }
    else if (isIdentifierToken(t)) {
      parser.buildTokenElement(JSElementTypes.REFERENCE_EXPRESSION);
    }
    else if (LITERALS.contains(t)) {
      parser.buildTokenElement(JSElementTypes.LITERAL_EXPRESSION);
    }
    else if (t == JSTokenTypes.LPAR) {
      PsiBuilder.Marker m = builder.mark();
      builder.advanceLexer();
      parseExpression();
      checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
      m.done(JSElementTypes.PARENTHESIZED_EXPRESSION);
    }
    else if (t == JSTokenTypes.LBRACKET) {
      PsiBuilder.Marker m = builder.mark();
      builder.advanceLexer();
      while (builder.getTokenType() != JSTokenTypes.RBRACKET && !builder.eof()) {
        if (builder.getTokenType() == JSTokenTypes.COMMA) {
          builder.advanceLexer();
          continue;
        }
        if (!parseArrayElement()) break;
      }
      checkMatches(builder, JSTokenTypes.RBRACKET, "javascript.parser.message.expected.rbracket");
      m.done(JSElementTypes.ARRAY_LITERAL_EXPRESSION);
    }
    else if (t == JSTokenTypes.LBRACE) {
      parseObjectLiteral();
    }
    else if (t == JSTokenTypes.FUNCTION_KEYWORD) {
      parser.getFunctionParser().parseFunctionExpression();
    }
    else {
      return false;
    }
    return true;
  }

  private void parseObjectLiteral() {
    PsiBuilder.Marker m = builder.mark();
    builder.advanceLexer();
    while (builder.getTokenType() != JSTokenTypes.RBRACE && !builder.eof()) {
      PsiBuilder.Marker property = builder.mark();
      if (builder.getTokenType() == JSTokenTypes.DOT_DOT_DOT) {
        builder.advanceLexer();
        parseAssignmentExpression(true);
        property.done(JSElementTypes.PROPERTY);
      }
      else if (parsePropertyName()) {
        // An accessor such as get x() {} is not recognized here: after the name get the next token
        // is x, not a parenthesis or colon, so the entry closes as a plain property and the loop
        // stops before the closing brace. The plug-in parses getters and setters.
        if (builder.getTokenType() == JSTokenTypes.LPAR) {
          parseFunctionPropertyNoMarker(property, false);
        }
        else {
          if (builder.getTokenType() == JSTokenTypes.COLON) {
            builder.advanceLexer();
            parseAssignmentExpression(true);
          }
          property.done(JSElementTypes.PROPERTY);
        }
      }
      else {
        property.drop();
        builder.error("javascript.parser.message.expected.property.name");
        break;
      }
      if (builder.getTokenType() == JSTokenTypes.COMMA) builder.advanceLexer();
      else break;
    }
    checkMatches(builder, JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace");
    m.done(JSElementTypes.OBJECT_LITERAL_EXPRESSION);
  }

  protected boolean parseArrayElement() {
    if (builder.getTokenType() == JSTokenTypes.DOT_DOT_DOT) builder.advanceLexer();
    return parseAssignmentExpression(true);
  }

  protected boolean parsePropertyName() {
    IElementType t = builder.getTokenType();
    if (t == JSTokenTypes.LBRACKET) {
      builder.advanceLexer();
      parseAssignmentExpression(true);
      checkMatches(builder, JSTokenTypes.RBRACKET, "javascript.parser.message.expected.rbracket");
      return true;
    }
    if (JSKeywordSets.PROPERTY_NAMES.contains(t)) {
      builder.advanceLexer();
      return true;
    }
    return false;
  }

  protected boolean parseFunctionPropertyNoMarker(PsiBuilder.Marker property, boolean inObjectLiteral) {
    parser.getFunctionParser().parseParameterList();
    parser.getStatementParser().parseFunctionBody();
    property.done(JSElementTypes.FUNCTION_EXPRESSION);
    return true;
  }

  protected String validateLiteral() {
    return null;
  }
}
