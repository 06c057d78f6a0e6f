// Stand-in for the JavaScript plug-in's ES6 parser part.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.ExpressionParser;

public class ES6ExpressionParser<P extends ES6Parser> extends ExpressionParser<P> {
  protected ES6ExpressionParser(P parser) { super(parser); }
}
