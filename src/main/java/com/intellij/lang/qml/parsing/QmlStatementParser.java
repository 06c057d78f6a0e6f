package com.intellij.lang.qml.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6StatementParser;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.javascript.parsing.ExpressionParser;
import com.intellij.lang.qml.QmlBundle;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.EnumSet;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public class QmlStatementParser<P extends QmlParser> extends ES6StatementParser<P> {
  /**
   * Chosen once at construction; when false, every QML branch below is skipped and the ES6 parent
   * parses everything.
   */
  private final boolean myUseQmlSpecifics;

  protected QmlStatementParser(P parser, boolean useQmlSpecifics) {
    super(parser);
    myUseQmlSpecifics = useQmlSpecifics;
  }

  @Override
  public void parseStatement() {
    if (!myUseQmlSpecifics) {
      super.parseStatement();
      return;
    }

    IElementType firstToken = builder.getTokenType();
    if (firstToken == JSTokenTypes.DEFAULT_KEYWORD
        || firstToken == JSTokenTypes.READONLY_KEYWORD
        || firstToken == JSTokenTypes.REQUIRED_KEYWORD
        || firstToken == JSTokenTypes.PROPERTY_KEYWORD) {
      // A modifier keyword directly followed by ':' is not taken as a declaration; control drops
      // to the inherited statement parsing at the end of the method.
      if (builder.lookAhead(1) != JSTokenTypes.COLON) {
        // parseProperty rolls back on failure, leaving the builder on the keyword; the keyword is
        // skipped so that the remaining tokens are parsed as an ordinary statement.
        if (!parseProperty()) {
          builder.advanceLexer();
          super.parseStatement();
        }
        return;
      }
    }
    else if (firstToken == JSTokenTypes.COMPONENT_KEYWORD) {
      if (!parseInlineComponent()) {
        builder.advanceLexer();
        super.parseStatement();
      }
      return;
    }
    else if (firstToken == JSTokenTypes.PRAGMA_KEYWORD) {
      builder.advanceLexer();
      if (builder.getTokenType() == JSTokenTypes.SINGLETON_KEYWORD) {
        builder.advanceLexer();
      }
      else {
        builder.error(QmlBundle.message("qml.parser.message.expected.singleton"));
      }
      return;
    }
    else if (firstToken == JSTokenTypes.SIGNAL_KEYWORD) {
      // Signal syntax is handled entirely by the function parser, whose isParsingSignal flag also
      // makes parseFunctionBody below skip the body.
      parser.getFunctionParser().parseSignal();
      return;
    }
    else if (firstToken == JSTokenTypes.ENUM_KEYWORD) {
      parseEnum();
      return;
    }
    super.parseStatement();
  }

  /**
   * Expects `component Name : Base { ... }` and builds a QML_ELEMENT_DECLARATION holding two
   * element references and a block; on any mismatch it rolls back to `component` and returns
   * false, and rollback also drops any errors reported since the mark.
   */
  protected boolean parseInlineComponent() {
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();  // consume 'component'

    // On failure markElementReference has already rolled back the marker, so the method must
    // return without touching it again.
    if (!markElementReference(marker)) {
      return false;
    }

    if (checkMatches(builder, JSTokenTypes.COLON, JavaScriptParserBundle.message("javascript.parser.message.expected.colon"))) {
      if (!markElementReference(marker)) {
        return false;
      }

      if (builder.getTokenType() != JSTokenTypes.LBRACE) {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.lbrace"));
        marker.rollbackTo();
        return false;
      }

      parseBlock();
      marker.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
      return true;
    } 
    else marker.rollbackTo();
    return false;
  }

  @Contract(mutates = "this")
  private boolean markElementReference(PsiBuilder.Marker marker) {
    IElementType type = builder.getTokenType();
    if (!isIdentifierToken(type)) {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
      marker.rollbackTo();
      return false;
    }
    PsiBuilder.Marker newComponent = builder.mark();
    builder.advanceLexer();
    newComponent.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
    return true;
  }

  /**
   * Parses `enum Name { A, B = 1, C }`. For that input, A becomes a reference followed by an
   * initializer and a comma, and B and C become references; the closing brace ends the loop and
   * the whole thing becomes a QML_ENUM_DECLARATION.
   */
  protected void parseEnum() {
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();  // consume 'enum'
    if (isIdentifierToken(builder.getTokenType())) {
      PsiBuilder.Marker enumRef = builder.mark();
      builder.advanceLexer();
      enumRef.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
    }
    else {
      builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.name"));
      // A missing name still continues if '{' follows; if neither a name nor '{' is present, the
      // marker is dropped and only the error remains.
      if (builder.getTokenType() != JSTokenTypes.LBRACE) {
        marker.drop();
        return;
      }
    }

    if (!checkMatches(builder, JSTokenTypes.LBRACE, JavaScriptParserBundle.message("javascript.parser.message.expected.lbrace"))) {
      marker.drop();
      return;
    }
    // After the first malformed entry, the loop consumes every token up to '}' or end of file
    // without further errors, so a single mistake gives a single message.
    boolean hasError = false;
    while (!builder.eof() && builder.getTokenType() != JSTokenTypes.RBRACE) {
      if (hasError) {
        builder.advanceLexer();
      }
      else if (builder.getTokenType() == JSTokenTypes.IDENTIFIER) {
        PsiBuilder.Marker var = builder.mark();
        builder.advanceLexer();
        var.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);

        if (builder.getTokenType() == JSTokenTypes.EQ) {
          parseVariableInitializer(false);
        }
        if (builder.getTokenType() == JSTokenTypes.COMMA) {
          builder.advanceLexer();
        }
        else if (builder.getTokenType() != JSTokenTypes.RBRACE) {
          builder.advanceLexer();
          hasError = true;
        }
      }
      else {
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.property.name"));
        builder.advanceLexer();
        hasError = true;
      }
    }
    checkMatches(builder, JSTokenTypes.RBRACE, JavaScriptParserBundle.message("javascript.parser.message.expected.rbrace"));
    marker.done(QmlElementTypes.QML_ENUM_DECLARATION);
  }

  /**
   * Accepts `[required] [default] [readonly] property type name [: value]` and the short form
   * `required name`. It returns false with everything rolled back whenever `property`, the type or
   * the name is missing, or the value does not parse.
   */
  protected boolean parseProperty() {
    final PsiBuilder.Marker marker = builder.mark();
    IElementType curToken = builder.getTokenType();

    if (curToken == JSTokenTypes.REQUIRED_KEYWORD) {
      builder.advanceLexer();

      // Skips any WHITE_SPACE tokens the builder reports before the next modifier is read.
      while (builder.getTokenType() == JSTokenTypes.WHITE_SPACE) {
        builder.advanceLexer();
      }

      curToken = builder.getTokenType();

      // `required name` with no `property` keyword yields a VAR_STATEMENT wrapping a
      // QML_PROPERTY_DECLARATION, with no type and no value.
      if (curToken != JSTokenTypes.DEFAULT_KEYWORD &&
          curToken != JSTokenTypes.READONLY_KEYWORD &&
          curToken != JSTokenTypes.PROPERTY_KEYWORD) {

        final PsiBuilder.Marker var = builder.mark();

        if (!parseVarName(var)) {
          marker.rollbackTo();
          return false;
        }

        var.done(QmlElementTypes.QML_PROPERTY_DECLARATION);
        marker.done(JSElementTypes.VAR_STATEMENT);

        return true;
      }
    }

    // Modifiers are checked in a fixed order: default, then readonly. For example, `readonly
    // default property int x` stops with DEFAULT where PROPERTY is expected and rolls back.
    if (curToken == JSTokenTypes.DEFAULT_KEYWORD) {      
      builder.advanceLexer();

      while (builder.getTokenType() == JSTokenTypes.WHITE_SPACE) {
        builder.advanceLexer();
      }

      curToken = builder.getTokenType();      
    }

    if (curToken == JSTokenTypes.READONLY_KEYWORD) {
      builder.advanceLexer();

      while (builder.getTokenType() == JSTokenTypes.WHITE_SPACE) {
        builder.advanceLexer();
      }

      curToken = builder.getTokenType();
    }

    if (curToken != JSTokenTypes.PROPERTY_KEYWORD) {
      marker.rollbackTo();
      return false;
    }

    builder.advanceLexer();

    if (!parseType()) {
      marker.rollbackTo();
      return false;
    }

    // Opened before the name marker, so that when ': value' follows, the name and value are closed
    // together as one ASSIGNMENT_EXPRESSION; without a colon it is dropped and the name sits
    // directly in the declaration.
    final PsiBuilder.Marker possibleAssignment = builder.mark();
    final PsiBuilder.Marker var = builder.mark();

    if (!parseVarName(var)) {
      possibleAssignment.drop();
      marker.rollbackTo();
      return false;
    }

    var.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);

    if (builder.getTokenType() != JSTokenTypes.COLON) {
      possibleAssignment.drop();
    }
    else {
      builder.advanceLexer();

      // Parse initializer
      if (builder.getTokenType() == JSTokenTypes.LBRACE) {
        final PsiBuilder.Marker funcMarker = builder.mark();

        // A '{' value is parsed either as an object literal or as a statement block; both are
        // wrapped as FUNCTION_EXPRESSION, and the counter is lowered in finally so that it stays
        // balanced if parsing throws.
        if (parser.getExpressionParser().isJSObject()) {
          parser.increaseInsideJSFunctionCount();
          try {
            parser.getExpressionParser().parsePrimaryExpression();
          }
          finally {
            parser.decreaseInsideJSFunctionCount();
          }
        } else {          
          parser.getStatementParser().parseBlockBodyDeeply(true);
        }

        funcMarker.done(JSElementTypes.FUNCTION_EXPRESSION);
      }
      else if (!parser.getExpressionParser().parseAssignmentExpression(true)) {
        possibleAssignment.drop();

        marker.rollbackTo();
        return false;
      }

      possibleAssignment.done(JSElementTypes.ASSIGNMENT_EXPRESSION);
    }

    marker.done(QmlElementTypes.QML_PROPERTY_DECLARATION);

    return true;
  }

  /**
   * Accepts exactly one token, either one of the listed type keywords or a plain identifier, as a
   * QML_TYPE_REFERENCE_EXPRESSION; on anything else the marker is dropped and nothing is consumed.
   */
  public boolean parseType() {
    PsiBuilder.Marker marker = builder.mark();
    IElementType type = builder.getTokenType();
    if (type == JSTokenTypes.BOOL_KEYWORD
        || type == JSTokenTypes.DOUBLE_KEYWORD
        || type == JSTokenTypes.INT_KEYWORD
        || type == JSTokenTypes.STRING_KEYWORD
        || type == JSTokenTypes.URL_KEYWORD
        || type == JSTokenTypes.ALIAS_KEYWORD
        || type == JSTokenTypes.REAL_KEYWORD
        || type == JSTokenTypes.VAR_KEYWORD) {
      builder.advanceLexer(); // consume keyword for type name
      marker.done(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION);
      return true;
    }
    if (type == JSTokenTypes.IDENTIFIER) {
      builder.advanceLexer();
      marker.done(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION);
      return true;
    }
    marker.drop();
    return false;
  }

  @Override
  protected boolean parseDialectSpecificSourceElements(PsiBuilder.Marker marker) {
    if (!myUseQmlSpecifics) {
      return super.parseDialectSpecificSourceElements(marker);
    }

    IElementType token = builder.getTokenType();
    if (token == JSTokenTypes.IDENTIFIER) {
      @Nullable String identifierText = builder.getTokenText();
      // Returns false before consuming anything when the builder gives no text for the identifier.
      if (identifierText == null || identifierText.isEmpty()) return false;

      StringBuilder identifierName = new StringBuilder(identifierText);

      parser.getExpressionParser().parseLeftHandSideExpression(EnumSet.noneOf(ExpressionParser.ParseLeftHandSideExpressionOptions.class));

      token = builder.getTokenType();
      // `Rectangle { ... }` becomes an element declaration with the block as its body.
      if (token == JSTokenTypes.LBRACE) {
        parseBlock();
        marker.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
      }
      else if (token == JSTokenTypes.ON_KEYWORD) {
        builder.advanceLexer();

        PsiBuilder.Marker propMarker = builder.mark();

        if (checkMatches(builder, JSTokenTypes.IDENTIFIER, JavaScriptParserBundle.message("javascript.parser.message.expected.identifier"))) {
          propMarker.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
        } else {
          propMarker.drop();
        }

        token = builder.getTokenType();
        if (token != JSTokenTypes.LBRACE) {
          builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.lbrace"));
        } else {
          parseBlock();
        }
        marker.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
      }
      else if (token == JSTokenTypes.COLON) {
        builder.advanceLexer();

        IElementType tt = builder.getTokenType();

        // `onClicked: { ... }` is treated as a function body under the inside-function counter and
        // marked as FUNCTION_EXPRESSION.
        if (tt == JSTokenTypes.LBRACE) {
          parser.increaseInsideJSFunctionCount();
          parser.getStatementParser().parseBlockBodyDeeply(true);
          parser.decreaseInsideJSFunctionCount();
          marker.done(JSElementTypes.FUNCTION_EXPRESSION);
        }
        else if (tt == JSTokenTypes.IF_KEYWORD) {
          parser.getStatementParser().parseStatement();
          marker.done(JSElementTypes.ASSIGNMENT_EXPRESSION);
        }
        else {
          // For `id: name`, only the single next token is taken and nested as reference, variable
          // and VAR_STATEMENT, so the id is exposed as a variable declaration.
          if (identifierName.toString().equals("id")) {
            PsiBuilder.Marker idVarStatement = builder.mark();
            PsiBuilder.Marker idMarker = builder.mark();
            PsiBuilder.Marker refMarker = builder.mark();
            builder.advanceLexer();
            refMarker.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
            idMarker.done(getVariableElementType());
            idVarStatement.done(JSElementTypes.VAR_STATEMENT);
          }
          else if (builder.getTokenType() == JSTokenTypes.IDENTIFIER && builder.lookAhead(1) == JSTokenTypes.LBRACE) {
            PsiBuilder.Marker elemMarker = builder.mark();
            PsiBuilder.Marker refMarker = builder.mark();
            builder.advanceLexer();
            refMarker.done(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
            parser.getStatementParser().parseBlock();
            elemMarker.done(QmlElementTypes.QML_ELEMENT_DECLARATION);
          }
          else {
            parser.getExpressionParser().parseExpression();
          }
          marker.done(JSElementTypes.ASSIGNMENT_EXPRESSION);
        }
      }
      else {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void parseES6ImportStatement() {
    if (!myUseQmlSpecifics) {
      super.parseES6ImportStatement();
      return;
    }
  
    //  import qml.name 1.0 as QmlName
    //  import qml.name
    //  import "name.js" as QmlName
    //  import someDirectory
    final PsiBuilder.Marker importStatement = builder.mark();

    try {
      builder.advanceLexer(); // consume 'import' keyword

      // Each dotted segment becomes its own reference inside one import reference; a dot that is
      // not followed by an identifier is consumed and ends the name.
      if (isIdentifierToken(builder.getTokenType())) {
        PsiBuilder.Marker importReferenceExprMarker = builder.mark();
        parser.buildTokenElement(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
        while (builder.getTokenType() == JSTokenTypes.DOT) {
          builder.advanceLexer();
          if (!isIdentifierToken(builder.getTokenType())) break;
          parser.buildTokenElement(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
        }
        importReferenceExprMarker.done(QmlElementTypes.QML_IMPORT_REFERENCE_EXPRESSION);
      }
      else if (builder.getTokenType() == JSTokenTypes.STRING_LITERAL) {
        if (builder.eof()) {
          return;
        }

        builder.advanceLexer();
      }
      else {
        // After this error, nothing more is consumed, but the finally block still produces an
        // import node.
        builder.error(JavaScriptParserBundle.message("javascript.parser.message.expected.typename.or.*"));
        return;
      }

      if (builder.eof()) {
        return;
      }
  
      // Groups the version into one REFERENCE_EXPRESSION by advancing until the next raw token is
      // whitespace or end of file, and then one more time. For example, if `1.0` is a single token
      // followed by a space, the loop does nothing and the final advance consumes it.
      if (builder.getTokenType() == JSTokenTypes.NUMERIC_LITERAL) {
        PsiBuilder.Marker versionStatement = builder.mark();
        while (builder.rawLookup(1) != JSTokenTypes.WHITE_SPACE && !builder.eof()) {
          builder.advanceLexer();
        }
        builder.advanceLexer();
        versionStatement.done(JSElementTypes.REFERENCE_EXPRESSION);
      }
  
      if (builder.getTokenType() == JSTokenTypes.AS_KEYWORD) {
        // The token after `as` is consumed as the alias without a check that it is an identifier.
        builder.advanceLexer();  // consume 'as' keyword

        PsiBuilder.Marker alias = builder.mark();
        builder.advanceLexer();  // consume identifier
        alias.done(QmlElementTypes.QML_IMPORT_ALIAS_EXPRESSION);
      }
    }
    finally {
      importStatement.done(getImportDeclarationType());
    }
  }

  /**
   * Element type for the import node; subclasses may override it.
   */
  protected IElementType getImportDeclarationType() {
    return QmlElementTypes.QML_IMPORT_DECLARATION;
  }

  @Override
  public boolean parseFunctionBody() {
    if (!myUseQmlSpecifics) {
      return super.parseFunctionBody();
    }

    // A signal declaration has no body, so true is returned without consuming any tokens.
    if (parser.getFunctionParser().isParsingSignal()) {
      return true;
    }

    parser.increaseInsideJSFunctionCount();
    boolean result = parseBlock();
    parser.decreaseInsideJSFunctionCount();
    return result;
  }

  /**
   * Always returns true; whatever parseBlockAndAttachStatementsDirectly consumes is wrapped as a
   * BLOCK_STATEMENT_EAGER, even if it is empty or has errors.
   */
  public boolean parseBlock() {
    PsiBuilder.Marker mark = builder.mark();

    parseBlockAndAttachStatementsDirectly();

    mark.done(JSElementTypes.BLOCK_STATEMENT_EAGER);
    return true;
  }
}
