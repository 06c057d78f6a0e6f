// Stand-in for the JavaScript plug-in's ES6 parser: its parts and the file-level loop.
package com.intellij.lang.ecmascript6.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.dialects.JSLanguageDialect
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

open class ES6Parser(val dialect: JSLanguageDialect, @JvmField val builder: PsiBuilder) {
  private val ownExpressionParser by lazy { ES6ExpressionParser(this) }
  private val ownStatementParser by lazy { ES6StatementParser(this) }

  open fun getExpressionParser(): ES6ExpressionParser<*> = ownExpressionParser

  open fun getStatementParser(): ES6StatementParser<*> = ownStatementParser

  open val functionParser: ES6FunctionParser<*> by lazy { ES6FunctionParser(this) }

  open fun isIdentifierName(token: IElementType?): Boolean = JSKeywordSets.IDENTIFIER_NAMES.contains(token)

  open fun buildTokenElement(type: IElementType) {
    val marker = builder.mark()
    builder.advanceLexer()
    marker.done(type)
  }

  open fun fillBuilderDataFromContext(context: PsiElement) {}

  open fun parseJS(root: IElementType) {
    val rootMarker = builder.mark()
    while (!builder.eof()) {
      val before = builder.currentOffset
      getStatementParser().parseStatement()
      if (before == builder.currentOffset && !builder.eof()) {
        val bad = builder.mark()
        builder.advanceLexer()
        bad.error("javascript.parser.message.expected.statement")
      }
    }
    rootMarker.done(root)
  }
}
