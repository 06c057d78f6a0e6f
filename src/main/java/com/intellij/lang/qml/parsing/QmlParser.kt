/*
 * Parses QML on top of the ES6 parser and switches between two sets of expression and statement
 * parsers, depending on whether parsing is inside a JavaScript function. A counter tracks that
 * depth. fillBuilderDataFromContext seeds the counter when a fragment being reparsed lies inside a
 * function in the original file.
 */
package com.intellij.lang.qml.parsing

import com.intellij.lang.PsiBuilder
import com.intellij.lang.ecmascript6.parsing.ES6Parser
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.impl.JSFileImpl
import com.intellij.lang.qml.QmlLanguageDialect
import com.intellij.openapi.util.RecursionGuard
import com.intellij.openapi.util.RecursionManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

/**
 * The recursion guard that QmlParser uses when it locates a context element in its file.
 */
internal val ourGuard: RecursionGuard<PsiFile> = RecursionManager.createGuard("functionContextGuard")

open class QmlParser(builder: PsiBuilder) : ES6Parser(QmlLanguageDialect.getInstance(), builder) {

  private val defaultExpressionParser = QmlExpressionParser(this, true)
  private val defaultStatementParser = QmlStatementParser(this, true)

  /**
   * Built with false, unlike the defaults above, and returned by the getters below whenever the
   * counter is positive.
   */
  protected val jsExpressionParser = QmlExpressionParser(this, false)
  protected val jsStatementParser = QmlStatementParser(this, false)

  override fun getExpressionParser(): QmlExpressionParser<*> {
    return if (isInsideJsFunction()) jsExpressionParser else defaultExpressionParser
  }

  override fun getStatementParser(): QmlStatementParser<*> {
    return if (isInsideJsFunction()) jsStatementParser else defaultStatementParser
  }

  override val functionParser: QmlFunctionParser<*> by lazy { QmlFunctionParser(this) }

  /**
   * Nesting depth; each increase must be matched by a decrease, or later code keeps using the
   * JavaScript parsers.
   */
  private var insideJsFunctionCount = 0

  fun isInsideJsFunction(): Boolean {
    return insideJsFunctionCount > 0
  }

  fun increaseInsideJSFunctionCount() {
    insideJsFunctionCount++
  }

  fun decreaseInsideJSFunctionCount() {
    insideJsFunctionCount--
  }

  override fun fillBuilderDataFromContext(context: PsiElement) {
    super.fillBuilderDataFromContext(context)

    val containingFile = context.containingFile?.originalFile as? JSFileImpl ?: return

    if (containingFile.treeElement == null) return

    // The guard gives null if this lookup re-enters for the same file, and the method then leaves
    // the counter alone.
    val element = ourGuard.doPreventingRecursion(containingFile, false) {
      containingFile.findElementAt(context.textOffset)
    }?: return
    if (PsiTreeUtil.getParentOfType(element, JSFunction::class.java, false) == null) return

    insideJsFunctionCount++
  }
}
