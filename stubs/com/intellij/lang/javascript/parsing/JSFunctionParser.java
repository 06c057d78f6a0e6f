// Stand-in for the JavaScript plug-in's function parser.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.IElementType;

public class JSFunctionParser<P extends ES6Parser> extends JavaScriptParserBase<P> {
  public enum Context { SOURCE_ELEMENT, EXPRESSION, PROPERTY }

  protected JSFunctionParser(P parser) { super(parser); }

  public boolean parseAttributesList() { return true; }

  public void parseFunctionDeclaration() {
    parseFunctionNoMarker(Context.SOURCE_ELEMENT, builder.mark());
  }

  public void parseFunctionExpression() {
    parseFunctionNoMarker(Context.EXPRESSION, builder.mark());
  }

  public boolean parseFunctionNoMarker(Context context, PsiBuilder.Marker functionMarker) {
    // A generator written as function* is not recognized here: the star is not consumed, so the
    // name check fails. The plug-in parses generator functions.
    if (builder.getTokenType() == JSTokenTypes.FUNCTION_KEYWORD) builder.advanceLexer();
    if (parser.isIdentifierName(builder.getTokenType())) builder.advanceLexer();
    else if (context == Context.SOURCE_ELEMENT) builder.error("javascript.parser.message.expected.function.name");
    parseParameterList();
    if (builder.getTokenType() == JSTokenTypes.COLON) {
      builder.advanceLexer();
      if (isIdentifierToken(builder.getTokenType()) || builder.getTokenType() == JSTokenTypes.VAR_KEYWORD) builder.advanceLexer();
    }
    parser.getStatementParser().parseFunctionBody();
    functionMarker.done(context == Context.SOURCE_ELEMENT ? JSElementTypes.FUNCTION_DECLARATION : getFunctionExpressionElementType());
    return true;
  }

  public void parseParameterList() {
    PsiBuilder.Marker list = builder.mark();
    if (checkMatches(builder, JSTokenTypes.LPAR, "javascript.parser.message.expected.lparen")) {
      while (builder.getTokenType() != JSTokenTypes.RPAR && !builder.eof()) {
        if (!parseSingleParameter(builder.mark())) break;
        if (builder.getTokenType() == JSTokenTypes.COMMA) builder.advanceLexer();
        else break;
      }
      checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    }
    list.done(JSElementTypes.PARAMETER_LIST);
  }

  public boolean parseSingleParameter(PsiBuilder.Marker parameter) {
    if (builder.getTokenType() == JSTokenTypes.DOT_DOT_DOT) builder.advanceLexer();
    // Destructuring parameters such as {a} or [b] are rejected here with an error, while the
    // plug-in accepts them as patterns.
    if (!isIdentifierToken(builder.getTokenType())) {
      builder.error("javascript.parser.message.expected.formal.parameter.name");
      parameter.drop();
      return false;
    }
    builder.advanceLexer();
    if (builder.getTokenType() == JSTokenTypes.EQ) {
      builder.advanceLexer();
      parser.getExpressionParser().parseAssignmentExpression(true);
    }
    parameter.done(getParameterType());
    return true;
  }

  protected IElementType getParameterType() { return JSElementTypes.FORMAL_PARAMETER; }

  protected IElementType getFunctionExpressionElementType() { return JSElementTypes.FUNCTION_EXPRESSION; }
}
