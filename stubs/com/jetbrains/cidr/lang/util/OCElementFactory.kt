// Stand-in for the C/C++ plug-in's element factory: a code fragment holds the text it was made of.
package com.jetbrains.cidr.lang.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object OCElementFactory {
  /**
   * isPhysical and resolveInContext are ignored, and the text is not parsed into elements.
   */
  @JvmStatic
  fun codeFragment(text: String, project: Project, context: PsiElement?, isPhysical: Boolean, resolveInContext: Boolean): PsiFile =
    object : UserDataHolderBase(), PsiFile {
      override fun getProject() = project
      override fun getParent(): PsiElement? = context
      override fun getContainingFile(): PsiFile = this
      override fun getText() = text
      override fun getTextRange() = TextRange(0, text.length)
      override fun getVirtualFile(): VirtualFile? = null
      override fun getName() = "fragment.cpp"
    }
}
