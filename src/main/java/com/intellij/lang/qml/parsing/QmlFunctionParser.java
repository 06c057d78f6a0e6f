/*
 * Adapts the ES6 function parser for QML. Attribute lists are parsed only inside JavaScript
 * functions. parseSignal reads a `signal` declaration either as a bare name or as a function-like
 * declaration with parameters. While a parameterised signal is being parsed, myParsingSignal
 * switches parseSingleParameter to typed parameters written as `type name` or `name: type`, and a
 * finally block clears the flag even if parsing throws.
 */
package com.intellij.lang.qml.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.parsing.JSFunctionParser;
import com.intellij.lang.qml.QmlBundle;
import com.intellij.psi.tree.IElementType;

public class QmlFunctionParser<T extends QmlParser> extends ES6FunctionParser<T> {

    /**
     * True only while parseFunctionNoMarker runs inside parseSignal; all other functions parse
     * their parameters the ES6 way.
     */
    private boolean myParsingSignal = false;

    protected QmlFunctionParser(final T parser) {
        super(parser);
    }

    @Override
    public boolean parseAttributesList() {
        if (parser.isInsideJsFunction()) {
            return super.parseAttributesList();
        }
        // Outside JavaScript functions, nothing is consumed and success is reported.
        return true;
    }

    public void parseSignal() {
        // The marker is opened before `signal`, so the keyword ends up inside the resulting
        // function node.
        final PsiBuilder.Marker mark = builder.mark();
        if (builder.getTokenType() == JSTokenTypes.SIGNAL_KEYWORD) {
            builder.advanceLexer();
            final IElementType token = builder.getTokenType();
            final IElementType next = builder.lookAhead(1);
            // like `signal something` but not `signal something(field, field2)`
            if (token == JSTokenTypes.IDENTIFIER && next != JSTokenTypes.LPAR) {
                builder.advanceLexer();
                mark.done(getFunctionExpressionElementType());
            } else {
                try {
                    myParsingSignal = true;
                    parseFunctionNoMarker(JSFunctionParser.Context.SOURCE_ELEMENT, mark);
                } finally {
                    myParsingSignal = false;
                }
            }
        } else {
            // On a token other than `signal`, an error is logged, the marker is dropped and
            // nothing is consumed.
            builder.error(QmlBundle.message("qml.parser.message.signal.singleton"));
            mark.drop();
        }
    }

    /**
     * Closes the parameter node on success; on failure, drops the marker so its tokens stay
     * without a wrapper.
     */
    private void markDoneOrDropParameter(PsiBuilder.Marker parameter, boolean status) {
        if (status) {
            parameter.done(getParameterType());
        } else {
            parameter.drop();
        }
    }

    @Override
    public boolean parseSingleParameter(final PsiBuilder.Marker parameter) {
        if(!myParsingSignal) return super.parseSingleParameter(parameter);

        // A leading type is tried first. If it does not parse, an ES6 parameter is read into an
        // inner marker, and if that also fails the whole parameter is dropped.
        if (!parser.getStatementParser().parseType()) {
            final PsiBuilder.Marker partOfParameter = builder.mark();
            if (!super.parseSingleParameter(partOfParameter)) {
                markDoneOrDropParameter(parameter, false);
                return false;
            }
        }

        // A comma or closing parenthesis here ends the parameter, as with a name that has no type.
        if (builder.getTokenType() == JSTokenTypes.COMMA || builder.getTokenType() == JSTokenTypes.RPAR) {
            markDoneOrDropParameter(parameter, true);
            return true;
        }

        // A colon introduces a trailing type. If that type does not parse, the code falls through
        // and retries an ES6 parameter after the colon.
        if (builder.getTokenType() == JSTokenTypes.COLON) {
            builder.advanceLexer();
            if (parser.getStatementParser().parseType()) {
                markDoneOrDropParameter(parameter, true);
                return true;
            }
        }

        // In the remaining case, such as `int value`, the type is followed by a name parsed the
        // ES6 way, and its result decides whether the parameter node is kept.
        final PsiBuilder.Marker partOfParameter = builder.mark();
        final boolean result = super.parseSingleParameter(partOfParameter);
        markDoneOrDropParameter(parameter, result);
        return result;
    }

    public boolean isParsingSignal() {
        return myParsingSignal;
    }
}
