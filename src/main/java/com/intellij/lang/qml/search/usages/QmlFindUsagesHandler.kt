package com.intellij.lang.qml.search.usages

import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

class QmlFindUsagesHandler {
  companion object {
    // `id.prop`: the element declaration whose id is the qualifier of the given nested reference
    fun findIdElementDeclarationFromNestedStatement(ref: QmlElementReferenceExpressionImpl): QmlElementDeclarationImpl? {
      val qualifier = ref.firstChild as? QmlElementReferenceExpressionImpl ?: return null
      val resolved = qualifier.reference?.resolve() ?: return null
      return PsiTreeUtil.getParentOfType(resolved, QmlElementDeclarationImpl::class.java, false)
    }

    // `Alias.Type`: the import declaration whose alias is the qualifier of the given nested reference
    fun findImportDeclByAliasFromNestedStatement(ref: QmlElementReferenceExpressionImpl): QmlImportDeclarationImpl? {
      val qualifier = ref.firstChild as? QmlElementReferenceExpressionImpl ?: return null
      val file = ref.containingFile ?: return null
      return file.children.filterIsInstance<QmlImportDeclarationImpl>().firstOrNull { it.alias?.text == qualifier.text }
    }
  }
}
