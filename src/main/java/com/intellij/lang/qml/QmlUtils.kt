/*
 * Holds a helper that tells whether a PSI element sits inside a JavaScript function expression.
 */
package com.intellij.lang.qml

import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class QmlUtils {
  companion object {
    /**
     * Walks up from the element itself and stops at the containing file; null input or reaching
     * the file gives false.
     */
    fun isInFunctionBlock(element: PsiElement?): Boolean {
      var parent = element
      var inFunctionBlock = false
      while (parent != null) {
        if (parent is PsiFile) {
          break
        }
        if (parent is JSFunctionExpression) {
          inFunctionBlock = true
          break
        }
        parent = parent.parent
      }
      return inFunctionBlock
    }
  }

}
