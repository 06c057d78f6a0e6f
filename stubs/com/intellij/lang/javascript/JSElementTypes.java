// Stand-in for the JavaScript plug-in's element types, each creating its PSI class.
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.impl.*;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface JSElementTypes {
  IElementType FILE = new com.intellij.psi.tree.IFileElementType("JS_FILE", JavascriptLanguage.INSTANCE);
  IElementType ASSIGNMENT_EXPRESSION = new JSCompositeElementType("ASSIGNMENT_EXPRESSION", JSAssignmentExpressionImpl::new);
  /**
   * These expression types all build a plain JSExpressionImpl here, while the plug-in gives each
   * its own PSI class, such as JSBinaryExpressionImpl or JSCallExpressionImpl.
   */
  IElementType BINARY_EXPRESSION = new JSCompositeElementType("BINARY_EXPRESSION", JSExpressionImpl::new);
  IElementType CONDITIONAL_EXPRESSION = new JSCompositeElementType("CONDITIONAL_EXPRESSION", JSExpressionImpl::new);
  IElementType COMMA_EXPRESSION = new JSCompositeElementType("COMMA_EXPRESSION", JSExpressionImpl::new);
  IElementType PREFIX_EXPRESSION = new JSCompositeElementType("PREFIX_EXPRESSION", JSExpressionImpl::new);
  IElementType POSTFIX_EXPRESSION = new JSCompositeElementType("POSTFIX_EXPRESSION", JSExpressionImpl::new);
  IElementType PARENTHESIZED_EXPRESSION = new JSCompositeElementType("PARENTHESIZED_EXPRESSION", JSExpressionImpl::new);
  IElementType CALL_EXPRESSION = new JSCompositeElementType("CALL_EXPRESSION", JSExpressionImpl::new);
  IElementType NEW_EXPRESSION = new JSCompositeElementType("NEW_EXPRESSION", JSExpressionImpl::new);
  IElementType INDEXED_PROPERTY_ACCESS_EXPRESSION = new JSCompositeElementType("INDEXED_PROPERTY_ACCESS_EXPRESSION", JSExpressionImpl::new);
  IElementType ARGUMENT_LIST = new JSCompositeElementType("ARGUMENT_LIST");
  IElementType REFERENCE_EXPRESSION = new JSCompositeElementType("REFERENCE_EXPRESSION", JSReferenceExpressionImpl::new);
  IElementType THIS_EXPRESSION = new JSCompositeElementType("THIS_EXPRESSION", JSExpressionImpl::new);
  IElementType LITERAL_EXPRESSION = new JSCompositeElementType("LITERAL_EXPRESSION", JSLiteralExpressionImpl::new);
  IElementType ARRAY_LITERAL_EXPRESSION = new JSCompositeElementType("ARRAY_LITERAL_EXPRESSION", JSArrayLiteralExpressionImpl::new);
  IElementType OBJECT_LITERAL_EXPRESSION = new JSCompositeElementType("OBJECT_LITERAL_EXPRESSION", JSExpressionImpl::new);
  IElementType PROPERTY = new JSCompositeElementType("PROPERTY");
  IElementType FUNCTION_EXPRESSION = new JSCompositeElementType("FUNCTION_EXPRESSION", JSFunctionExpressionImpl::new);
  IElementType FUNCTION_DECLARATION = new JSCompositeElementType("FUNCTION_DECLARATION", JSFunctionImpl::new);
  IElementType PARAMETER_LIST = new JSCompositeElementType("PARAMETER_LIST");
  IElementType FORMAL_PARAMETER = new JSCompositeElementType("FORMAL_PARAMETER", JSParameterImpl::new);
  IElementType VAR_STATEMENT = new JSCompositeElementType("VAR_STATEMENT", JSVarStatementImpl::new);
  IElementType VARIABLE = new JSCompositeElementType("VARIABLE", JSVariableImpl::new);
  IElementType BLOCK_STATEMENT = new com.intellij.lang.javascript.types.JSBlockStatementElementType("BLOCK_STATEMENT", JSBlockStatementImpl::new);
  IElementType BLOCK_STATEMENT_EAGER = new com.intellij.lang.javascript.types.JSBlockStatementElementType("BLOCK_STATEMENT_EAGER", JSBlockStatementImpl::new);
  IElementType EMPTY_STATEMENT = new JSCompositeElementType("EMPTY_STATEMENT");
  IElementType EXPRESSION_STATEMENT = new JSCompositeElementType("EXPRESSION_STATEMENT", JSExpressionStatementImpl::new);
  IElementType RETURN_STATEMENT = new JSCompositeElementType("RETURN_STATEMENT");
  IElementType IF_STATEMENT = new JSCompositeElementType("IF_STATEMENT");
  /**
   * One type stands for every loop here; the plug-in has FOR_STATEMENT, WHILE_STATEMENT and
   * others.
   */
  IElementType LOOP_STATEMENT = new JSCompositeElementType("LOOP_STATEMENT");
  IElementType JUMP_STATEMENT = new JSCompositeElementType("JUMP_STATEMENT");
  IElementType ES6_IMPORT_DECLARATION = new JSCompositeElementType("ES6_IMPORT_DECLARATION");

  TokenSet COMMENTS = TokenSet.create(JSTokenTypes.END_OF_LINE_COMMENT, JSTokenTypes.C_STYLE_COMMENT, JSTokenTypes.DOC_COMMENT);
}
