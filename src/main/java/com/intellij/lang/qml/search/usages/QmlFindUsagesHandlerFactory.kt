/*
 * Supplies QML find-usages handlers only for implicit local JS elements and id declarations
 * outside function blocks. isId is shared with the rename veto condition.
 */
package com.intellij.lang.qml.search.usages

import com.intellij.find.findUsages.FindUsagesHandler
import com.intellij.find.findUsages.FindUsagesHandlerFactory
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl
import com.intellij.lang.qml.QmlLanguageDialect
import com.intellij.lang.qml.QmlUtils
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.psi.PsiElement

class QmlFindUsagesHandlerFactory: FindUsagesHandlerFactory() {

    companion object {
        const val ID_STRING = "id"

        // True for a variable declared as the value of an "id: ..." assignment
        fun isId(element: PsiElement): Boolean {
            // Each step is a safe cast, so a break anywhere in the chain from variable to var
            // statement to assignment to left-hand reference gives null and a false result.
            val variable = element as? JSVariable
            val statement = variable?.parent as? JSVarStatement
            val assignment = statement?.parent as? JSAssignmentExpression
            val lhsOfAssignment = assignment?.firstChild as? QmlElementReferenceExpressionImpl
            // Only a left side whose text is exactly "id" gives true.
            return lhsOfAssignment?.text == ID_STRING
        }
    }

    override fun canFindUsages(element: PsiElement): Boolean {
        return element.language is QmlLanguageDialect
                && !QmlUtils.isInFunctionBlock(element)
                && ((element is JSLocalImplicitElementImpl) || isId(element))
    }

    override fun createFindUsagesHandler(element: PsiElement, forHighlightUsages: Boolean): FindUsagesHandler? {
        // Reusing canFindUsages keeps handler creation consistent with it. Unsupported elements
        // get null.
        return if (canFindUsages(element)) QmlFindUsagesHandler(element) else null
    }
}
