/*
 * Extends the ES6 expression parser with QML rules that apply only when the useQmlSpecifics flag
 * is set. Under these rules, identifiers become QML element references and `Name { ... }` inside
 * an array literal is parsed as an element declaration. Dotted access builds nested reference
 * nodes through the dialect member hook. isJSObject is a lookahead that parses ahead on trial and
 * then rolls the builder back, answering only whether the tokens after the current one form an
 * object literal entry.
 */
package com.intellij.lang.qml.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public class QmlExpressionParser<T extends QmlParser> extends ES6ExpressionParser<T> {
  /**
   * Fixed at construction; when false, the four methods that check it return the ES6 result.
   */
  private final boolean myUseQmlSpecifics;

  protected QmlExpressionParser(final T parser, boolean useQmlSpecifics) {
    super(parser);
    myUseQmlSpecifics = useQmlSpecifics;
  }

  @Override
  public boolean parsePrimaryExpression() {
    if (!myUseQmlSpecifics) {
      return super.parsePrimaryExpression();
    }
    final IElementType firstToken = builder.getTokenType();
    // A single identifier token becomes a QML element reference node and the method returns at
    // once, so `width` yields one reference node with nothing parsed after it.
    if (isIdentifierToken(firstToken) || firstToken == JSTokenTypes.ANY_IDENTIFIER) {
      PsiBuilder.Marker refMarker = builder.mark();
      builder.advanceLexer();
      refMarker.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
      return true;
    }
    return super.parsePrimaryExpression();
  }

  /**
   * Also used for dotted member access, so both the name after a dot and the expression closed
   * before it are QML element references.
   */
  protected IElementType getNameReferenceElementType() {
    return QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION;
  }

  @Override
  protected boolean parseArrayElement() {
    if (!myUseQmlSpecifics) {
      return super.parseArrayElement();
    }
    // The two-token lookahead `Name {` marks an element declaration such as `Item { ... }` inside
    // an array; any other element falls through to ES6.
    if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && builder.lookAhead(1) == JSTokenTypes.LBRACE) {
      final PsiBuilder.Marker marker = builder.mark();
      // The markers are nested: the outer one wraps the reference and the following block into one
      // declaration node.
      PsiBuilder.Marker refMarker = builder.mark();
      builder.advanceLexer();
      refMarker.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
      parser.getStatementParser().parseBlock();
      marker.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
      return true;
    }
    return super.parseArrayElement();
  }

  public boolean isJSObject() {
    // Everything parsed here is discarded by rollbackTo in the finally block, so the builder ends
    // at the token where it started and only the boolean answer remains.
    final PsiBuilder.Marker mark = builder.mark();
    try {
      // Skips the current token, then decides from the token after it and one token of further
      // lookahead.
      builder.advanceLexer();
      final IElementType token = builder.getTokenType();
      final IElementType next = builder.lookAhead(1);
  
      final PsiBuilder.Marker property = builder.mark();
      // A computed key `[expr]` counts as an entry when it is followed by a parameter list or by a
      // colon and a value.
      if (token == JSTokenTypes.LBRACKET) {
        boolean check = parsePropertyName();
        assert check: "must be advanced after LBRACKET";
        if (builder.getTokenType() == JSTokenTypes.LPAR) {
          return parseFunctionPropertyNoMarker(property, true);
        } else {
          if (!checkMatches(builder, JSTokenTypes.COLON, "javascript.parser.message.expected.colon")) {
            return false;
          }
  
          if (!parseAssignmentExpression(true)) {
            return false;
          }
  
          return true;
        }
      } else if (parser.isIdentifierName(token) && (next == JSTokenTypes.COMMA || next == JSTokenTypes.RBRACE)) {
        return true;
      } else if (JSKeywordSets.PROPERTY_NAMES.contains(token)) {
        String error = validateLiteral();
        if (error != null) {
          return false;
        }
        builder.advanceLexer();
          if (!checkMatches(builder, JSTokenTypes.COLON, "javascript.parser.message.expected.colon")) {
          return false;
        }
  
        if (parseAssignmentExpression(true)) return true;
        return false;
      }
  
      return false;
    } finally {
      mark.rollbackTo();
    }
  }

  /**
   * Under QML rules no token counts as a qualifier separator here; dots are handled in
   * parseDialectSpecificMemberExpressionPart instead.
   */
  protected boolean isReferenceQualifierSeparator(final IElementType token) {
    if (!myUseQmlSpecifics) return super.isReferenceQualifierSeparator(token);
    return false;
  }

  @Override
  protected boolean parseDialectSpecificMemberExpressionPart(final Ref<PsiBuilder.Marker> marker,
                                                             final boolean isInExtendsOrImplementsList) {
    if (!myUseQmlSpecifics) return super.parseDialectSpecificMemberExpressionPart(marker, isInExtendsOrImplementsList);
    // After a dot, the name becomes its own reference node, or an error is logged if no name
    // follows. Either way, the expression so far is closed as a reference and a new marker in
    // front of it is stored, so `a.b.c` nests as the reference `a.b` extended by `c`.
    if (builder.getTokenType() == JSTokenTypes.DOT) {
      builder.advanceLexer();
      @Nullable IElementType token = builder.getTokenType();
      if (token == JSTokenTypes.ANY_IDENTIFIER || parser.isIdentifierName(token)) {
        PsiBuilder.Marker reference = builder.mark();
        builder.advanceLexer();
        reference.done(getNameReferenceElementType());
      }
      else {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
      }

      final PsiBuilder.Marker m = marker.get();
      m.done(getNameReferenceElementType());
      marker.set(m.precede());
      return true;
    }

    // Nothing is consumed when the token is not a dot.
    return false;
  }

}
