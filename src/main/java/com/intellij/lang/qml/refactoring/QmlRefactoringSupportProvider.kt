/*
 * Turns on QML refactoring support only for elements in files whose language is a QML dialect. It
 * offers no handler for introduce variable, introduce constant, extract method, introduce
 * parameter or change signature, so those refactorings are unavailable there.
 */
package com.intellij.lang.qml.refactoring

import com.intellij.lang.qml.QmlLanguageDialect
import com.intellij.lang.refactoring.RefactoringSupportProvider
import com.intellij.psi.PsiElement
import com.intellij.refactoring.RefactoringActionHandler
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler

class QmlRefactoringSupportProvider: RefactoringSupportProvider() {

    override fun isAvailable(context: PsiElement): Boolean {
        // The check uses the containing file's language, not the element's own language.
        return context.containingFile.language is QmlLanguageDialect
    }

    override fun getIntroduceVariableHandler(): RefactoringActionHandler? { return null }

    override fun getIntroduceConstantHandler(): RefactoringActionHandler? { return null }

    override fun getExtractMethodHandler(): RefactoringActionHandler? { return null }

    override fun getIntroduceParameterHandler(): RefactoringActionHandler? { return null }

    override fun getChangeSignatureHandler(): ChangeSignatureHandler? { return null }

}
