package com.intellij.lang.qml.search.usages

import com.intellij.find.findUsages.FindUsagesHandler
import com.intellij.find.findUsages.FindUsagesOptions
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl
import com.intellij.lang.qml.psi.impl.QmlElementDeclarationImpl
import com.intellij.lang.qml.psi.impl.QmlElementReferenceExpressionImpl
import com.intellij.lang.qml.psi.impl.QmlImportDeclarationImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.usageView.UsageInfo
import com.intellij.util.Processor

class QmlFindUsagesHandler(element: PsiElement) : FindUsagesHandler(element) {
  override fun processElementUsages(element: PsiElement, processor: Processor<in UsageInfo>, options: FindUsagesOptions): Boolean =
    findUsages(element).all { processor.process(it) }

  companion object {
    private fun all(e: PsiElement): List<PsiElement> = listOf(e) + e.children.flatMap(::all)

    // The references in the element's file that name it: an id anywhere except after a dot; an implicit property
    // inside its element declaration, or after the dot of that declaration's id. The declaring name is one of them.
    fun findUsages(element: PsiElement): List<UsageInfo> {
      val name = (element as? PsiNamedElement)?.name ?: return emptyList()
      val file = element.containingFile ?: return emptyList()
      val source = if (element is JSLocalImplicitElementImpl) element.parent else element
      val isId = QmlFindUsagesHandlerFactory.isId(source) || source.parent?.let(QmlFindUsagesHandlerFactory::isId) == true
      val owner = PsiTreeUtil.getParentOfType(source, QmlElementDeclarationImpl::class.java, false)
      return all(file).filterIsInstance<QmlElementReferenceExpressionImpl>().filter { ref ->
        val outer = ref.parent as? QmlElementReferenceExpressionImpl
        val afterDot = outer != null && outer.firstChild != ref
        ref.name == name && when {
          isId -> !afterDot
          owner == null -> false
          afterDot -> findIdElementDeclarationFromNestedStatement(outer!!) == owner
          else -> PsiTreeUtil.getParentOfType(ref, QmlElementDeclarationImpl::class.java) == owner
        }
      }.map(::UsageInfo)
    }

    // `id.prop`: the element declaration whose id is the qualifier of the given nested reference
    fun findIdElementDeclarationFromNestedStatement(ref: QmlElementReferenceExpressionImpl): QmlElementDeclarationImpl? {
      val qualifier = ref.firstChild as? QmlElementReferenceExpressionImpl ?: return null
      val file = ref.containingFile ?: return null
      val id = all(file).firstOrNull { it is JSVariable && it.name == qualifier.text && QmlFindUsagesHandlerFactory.isId(it) }
      return PsiTreeUtil.getParentOfType(id, QmlElementDeclarationImpl::class.java)
    }

    // `Alias.Type`: the import declaration whose alias is the qualifier of the given nested reference
    fun findImportDeclByAliasFromNestedStatement(ref: QmlElementReferenceExpressionImpl): QmlImportDeclarationImpl? {
      val qualifier = ref.firstChild as? QmlElementReferenceExpressionImpl ?: return null
      val file = ref.containingFile ?: return null
      return file.children.filterIsInstance<QmlImportDeclarationImpl>().firstOrNull { it.alias?.text == qualifier.text }
    }
  }
}
