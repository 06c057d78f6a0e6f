/*
 * Computes a Condition on a PSI element for QML rename. It is never true for a null element, a
 * file or an element inside a function block. Otherwise it is true for elements that are neither
 * property fake elements nor id declarations, and also true when the element has no containing
 * file or is in a different file from its parent.
 */
package com.intellij.lang.qml.refactoring.rename

import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl
import com.intellij.lang.qml.QmlLanguageDialect
import com.intellij.lang.qml.QmlUtils
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.lang.qml.search.usages.QmlFindUsagesHandlerFactory
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class QmlVetoRenameCondition: Condition<PsiElement> {

    companion object {
        private fun isPropertyFakeElement(psiElement: PsiElement): Boolean {
            return psiElement is JSLocalImplicitElementImpl && psiElement.parent is QmlElementReferenceExpressionImpl
        }
    }

    override fun value(element: PsiElement?): Boolean {

        // Example: an id declaration in the same file as its parent gives false. The same element
        // with a null containingFile gives true. The || checks short-circuit, so the parent is
        // read only when containingFile is not null.
        return element != null && element.language is QmlLanguageDialect
                && element !is PsiFile
                && !QmlUtils.isInFunctionBlock(element)
                && ( (!isPropertyFakeElement(element) && !QmlFindUsagesHandlerFactory.isId(element))
                || element.containingFile == null
                || element.containingFile != element.parent.containingFile)
    }
}
