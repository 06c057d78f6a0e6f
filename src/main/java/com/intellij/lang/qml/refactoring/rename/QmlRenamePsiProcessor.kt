/*
 * Renames QML elements that are not inside a function block. It supplies its own dialog and,
 * before the rename runs, adds every usage that QmlFindUsagesHandler finds to the rename map under
 * the same new name. The dialog hides the search-in-comments box, the scope chooser and the
 * preview button, and it fixes the scope to the element's file.
 */
package com.intellij.lang.qml.refactoring.rename

import com.intellij.lang.qml.QmlLanguageDialect
import com.intellij.lang.qml.QmlUtils
import com.intellij.lang.qml.search.usages.QmlFindUsagesHandler
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.refactoring.rename.RenameDialog
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import java.awt.GridBagConstraints
import javax.swing.JComponent
import javax.swing.JPanel

class QmlRenamePsiProcessor: RenamePsiElementProcessor() {

    override fun canProcessElement(element: PsiElement): Boolean {
        // This processor declines elements inside a function block, which is the same test that
        // the find-usages factory and the veto condition apply.
        return element.language is QmlLanguageDialect && !QmlUtils.isInFunctionBlock(element)
    }

    override fun createRenameDialog(project: Project, element: PsiElement, nameSuggestionContext: PsiElement?, editor: Editor?): RenameDialog {
        return QmlRenameDialog(project, element, nameSuggestionContext, editor)
    }

    override fun prepareRenaming(element: PsiElement, newName: String, allRenames: MutableMap<PsiElement, String>) {
        // Super runs first, so its entries stay in the map. A usage element that super already
        // mapped is overwritten with newName.
        super.prepareRenaming(element, newName, allRenames)
        val usages = QmlFindUsagesHandler.findUsages(element)
        for (usage in usages) {
            val curElement = usage.element
            // Usages whose element is null are skipped and do not enter the map.
            curElement?.let { allRenames[curElement] = newName }
        }
    }

    class QmlRenameDialog(project: Project, psiElement: PsiElement, nameSuggestionContext: PsiElement?, editor: Editor?) : RenameDialog(project, psiElement, nameSuggestionContext, editor) {

        private val nameSuggestionContext: PsiElement? = nameSuggestionContext

        override fun createCheckboxes(panel: JPanel?, gbConstraints: GridBagConstraints?) {
            super.createCheckboxes(panel, gbConstraints)
            // Only the search-in-comments checkbox is hidden. The other checkboxes that super
            // creates stay visible.
            cbSearchInComments.isVisible = false
        }

        override fun createSearchScopePanel(): JComponent? {
            // Returning null leaves the scope chooser out of the dialog, because
            // getRefactoringScope always returns the element's own file.
            return null
        }

        // Renaming is limited to the file that contains the element
        override fun getRefactoringScope(): SearchScope {
            return LocalSearchScope(psiElement.containingFile)
        }

        override fun hasPreviewButton(): Boolean {
            return false
        }

    }
}
