// Stand-in for the JavaScript plug-in's ES6 parser part.
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.JSFunctionParser;

public class ES6FunctionParser<P extends ES6Parser> extends JSFunctionParser<P> {
  protected ES6FunctionParser(P parser) { super(parser); }
}
