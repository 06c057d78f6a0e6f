/*
 * Offers a QML documentation target for elements whose language belongs to the QML dialect.
 */
package com.intellij.lang.qml.documentation

import com.intellij.lang.qml.QmlLanguageDialect
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.PsiDocumentationTargetProvider
import com.intellij.psi.PsiElement

class QmlElementDocumentationTargetProvider : PsiDocumentationTargetProvider {

  override fun documentationTarget(element: PsiElement, originalElement: PsiElement?): DocumentationTarget? {

    val qmlLanguageDialect = QmlLanguageDialect.getInstance();

    // Elements of any other language get null, so no QML target is produced for them.
    if(!element.language.`is`(qmlLanguageDialect)) {
      return null
    }

    return QmlElementDocumentationTarget(element, originalElement)
  }

}
