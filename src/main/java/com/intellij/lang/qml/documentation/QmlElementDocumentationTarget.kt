/*
 * Wraps a QML PSI element, and the element the request came from, as a documentation target. The
 * presentation is built from the element's text, icon, file colours and a shortened file location.
 * The documentation body comes from whichever provider the documentation manager picks for that
 * element pair. A smart-pointer wrapper lets the target be rebuilt later, after the PSI may have
 * changed.
 */
package com.intellij.lang.qml.documentation

import com.intellij.codeInsight.documentation.DocumentationManager
import com.intellij.codeInsight.navigation.fileStatusAttributes
import com.intellij.lang.javascript.documentation.JSDocSimpleInfoPrinter
import com.intellij.lang.javascript.index.JSItemPresentation
import com.intellij.model.Pointer
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.VfsPresentationUtil
import com.intellij.platform.backend.documentation.DocumentationContent
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation
import com.intellij.psi.PsiElement
import com.intellij.psi.createSmartPointer
import com.intellij.qml.common.icons.QmlCommonIcons

internal class QmlElementDocumentationTarget(
  private val targetElement: PsiElement,
  private val sourceElement: PsiElement?
): DocumentationTarget {

  /**
   * Built once at construction, so createPointer always hands back the same pointer instance.
   */
  private val pointer = QmlElementDocumentationTargetPointer(
    targetElement.project,
    targetElement.createSmartPointer(),
    sourceElement?.createSmartPointer()
  )

  override fun createPointer(): Pointer<out DocumentationTarget> = pointer

  override fun computePresentation(): TargetPresentation {
    val project = targetElement.project
    val file: VirtualFile? = targetElement.containingFile?.virtualFile
    val presentableText = targetElement.text ?: ""
    val locationName = if(targetElement.containingFile == null)  "" else JSItemPresentation.getFileName(targetElement.containingFile!!, true, true, false)
    // A leading "(" and a trailing ")" are stripped from the file name, which is then shortened
    // with an ellipsis to a limit of 40; the name is empty when there is no containing file.
    val locationText = JSDocSimpleInfoPrinter.getLocationWithEllipsis(StringUtil.trimEnd(StringUtil.trimStart(locationName, "("), ")"), 40)

    return TargetPresentation.builder(presentableText)
      .backgroundColor(file?.let { VfsPresentationUtil.getFileBackgroundColor(project, it) })
      .icon(targetElement.getIcon(Iconable.ICON_FLAG_VISIBILITY or Iconable.ICON_FLAG_READ_STATUS))
      .containerText(null, file?.let { fileStatusAttributes(project, it) })
      .locationText(locationText, QmlCommonIcons.Qml)
      .presentation()
  }

  override fun computeDocumentation(): DocumentationResult? {
    val documentationProvider = DocumentationManager.getProviderFromElement(targetElement, sourceElement)
    // If the provider gives no HTML, there is no documentation result at all.
    val documentationHtml = documentationProvider.generateDoc(targetElement, sourceElement) ?: return null
    return DocumentationResult.documentation(DocumentationContent.content(documentationHtml))
  }

  /**
   * Holds smart pointers instead of elements, so a target can be rebuilt only while its target
   * element still exists.
   */
  class QmlElementDocumentationTargetPointer(
    val project: Project,
    private val targetPointer: Pointer<out PsiElement>,
    private val sourcePointer: Pointer<PsiElement>?
  ): Pointer<QmlElementDocumentationTarget> {

    override fun dereference(): QmlElementDocumentationTarget? {
      // A vanished target element yields null, while a vanished source element only becomes a null
      // source.
      val targetElement = targetPointer.dereference() ?: return null
      return QmlElementDocumentationTarget(targetElement, sourcePointer?.dereference())
    }

  }

}
