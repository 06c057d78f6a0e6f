// Stand-in for the JavaScript plug-in's statement parser: blocks, var/let/const, functions, imports, return/throw, if, loops, expression statements.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;

public class StatementParser<P extends ES6Parser> extends JavaScriptParserBase<P> {
  protected StatementParser(P parser) { super(parser); }

  public void parseStatement() {
    IElementType t = builder.getTokenType();
    if (t == null) return;
    PsiBuilder.Marker dialect = builder.mark();
    if (parseDialectSpecificSourceElements(dialect)) return;
    dialect.rollbackTo();

    if (t == JSTokenTypes.LBRACE) {
      parseBlockBodyDeeply(false);
    }
    else if (t == JSTokenTypes.VAR_KEYWORD || t == JSTokenTypes.LET_KEYWORD || t == JSTokenTypes.CONST_KEYWORD) {
      PsiBuilder.Marker m = builder.mark();
      parseVarDeclarations();
      consumeSemicolon();
      m.done(JSElementTypes.VAR_STATEMENT);
    }
    else if (t == JSTokenTypes.FUNCTION_KEYWORD) {
      parser.getFunctionParser().parseFunctionDeclaration();
    }
    else if (t == JSTokenTypes.IMPORT_KEYWORD) {
      // This stub consumes tokens up to and including the first string literal, without building
      // import specifiers or bindings as the plug-in's parser does.
      parseES6ImportStatement();
    }
    else if (t == JSTokenTypes.RETURN_KEYWORD || t == JSTokenTypes.THROW_KEYWORD) {
      PsiBuilder.Marker m = builder.mark();
      builder.advanceLexer();
      IElementType next = builder.getTokenType();
      if (next != JSTokenTypes.SEMICOLON && next != JSTokenTypes.RBRACE && next != null) parser.getExpressionParser().parseExpression();
      consumeSemicolon();
      m.done(JSElementTypes.RETURN_STATEMENT);
    }
    else if (t == JSTokenTypes.IF_KEYWORD) {
      PsiBuilder.Marker m = builder.mark();
      builder.advanceLexer();
      parseCondition();
      parseStatement();
      if (builder.getTokenType() == JSTokenTypes.ELSE_KEYWORD) {
        builder.advanceLexer();
        parseStatement();
      }
      m.done(JSElementTypes.IF_STATEMENT);
    }
    else if (t == JSTokenTypes.WHILE_KEYWORD || t == JSTokenTypes.FOR_KEYWORD) {
      PsiBuilder.Marker m = builder.mark();
      builder.advanceLexer();
      parseCondition();
      parseStatement();
      m.done(JSElementTypes.LOOP_STATEMENT);
    }
    else if (t == JSTokenTypes.BREAK_KEYWORD || t == JSTokenTypes.CONTINUE_KEYWORD) {
      PsiBuilder.Marker m = builder.mark();
      builder.advanceLexer();
      if (builder.getTokenType() == JSTokenTypes.IDENTIFIER) builder.advanceLexer();
      consumeSemicolon();
      m.done(JSElementTypes.JUMP_STATEMENT);
    }
    else if (t == JSTokenTypes.SEMICOLON) {
      parser.buildTokenElement(JSElementTypes.EMPTY_STATEMENT);
    }
    else {
      PsiBuilder.Marker m = builder.mark();
      if (!parser.getExpressionParser().parseExpression()) {
        m.drop();
        return;
      }
      consumeSemicolon();
      m.done(JSElementTypes.EXPRESSION_STATEMENT);
    }
  }

  /** `( ... )` of if/while/for: var declarations, expressions and semicolons up to the closing parenthesis. */
  private void parseCondition() {
    if (!checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen")) return;
    while (builder.getTokenType() != JSTokenTypes.RPAR && !builder.eof()) {
      IElementType t = builder.getTokenType();
      if (t == JSTokenTypes.SEMICOLON) builder.advanceLexer();
      else if (t == JSTokenTypes.VAR_KEYWORD || t == JSTokenTypes.LET_KEYWORD || t == JSTokenTypes.CONST_KEYWORD) {
        PsiBuilder.Marker m = builder.mark();
        parseVarDeclarations();
        m.done(JSElementTypes.VAR_STATEMENT);
      }
      else if (!parser.getExpressionParser().parseExpression()) break;
    }
    checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
  }

  private void parseVarDeclarations() {
    builder.advanceLexer();
    do {
      if (builder.getTokenType() == JSTokenTypes.COMMA) builder.advanceLexer();
      PsiBuilder.Marker var = builder.mark();
      if (!parseVarName(var)) {
        var.drop();
        return;
      }
      if (builder.getTokenType() == JSTokenTypes.EQ) parseVariableInitializer(true);
      var.done(getVariableElementType());
    }
    while (builder.getTokenType() == JSTokenTypes.COMMA);
  }

  protected boolean parseVarName(PsiBuilder.Marker var) {
    if (isIdentifierToken(builder.getTokenType())) {
      builder.advanceLexer();
      return true;
    }
    builder.error("javascript.parser.message.expected.variable.name");
    return false;
  }

  protected void parseVariableInitializer(boolean allowIn) {
    builder.advanceLexer();
    if (!parser.getExpressionParser().parseAssignmentExpression(allowIn)) builder.error("javascript.parser.message.expected.expression");
  }

  protected IElementType getVariableElementType() { return JSElementTypes.VARIABLE; }

  public void parseBlockBodyDeeply(boolean isFunctionBody) {
    PsiBuilder.Marker m = builder.mark();
    parseBlockAndAttachStatementsDirectly();
    m.done(JSElementTypes.BLOCK_STATEMENT);
  }

  public void parseBlockAndAttachStatementsDirectly() {
    if (!checkMatches(builder, JSTokenTypes.LBRACE, "javascript.parser.message.expected.lbrace")) return;
    while (builder.getTokenType() != JSTokenTypes.RBRACE && !builder.eof()) {
      int before = builder.getCurrentOffset();
      parser.getStatementParser().parseStatement();
      if (before == builder.getCurrentOffset() && builder.getTokenType() != JSTokenTypes.RBRACE && !builder.eof()) {
        PsiBuilder.Marker bad = builder.mark();
        builder.advanceLexer();
        bad.error("javascript.parser.message.expected.statement");
      }
    }
    checkMatches(builder, JSTokenTypes.RBRACE, "javascript.parser.message.expected.rbrace");
  }

  public boolean parseFunctionBody() {
    if (builder.getTokenType() != JSTokenTypes.LBRACE) {
      builder.error("javascript.parser.message.expected.lbrace");
      return false;
    }
    parseBlockBodyDeeply(true);
    return true;
  }

  protected boolean parseDialectSpecificSourceElements(PsiBuilder.Marker marker) { return false; }

  protected void parseES6ImportStatement() {
    PsiBuilder.Marker m = builder.mark();
    builder.advanceLexer();
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.SEMICOLON) {
      boolean last = builder.getTokenType() == JSTokenTypes.STRING_LITERAL;
      builder.advanceLexer();
      if (last) break;
    }
    consumeSemicolon();
    m.done(JSElementTypes.ES6_IMPORT_DECLARATION);
  }
}
