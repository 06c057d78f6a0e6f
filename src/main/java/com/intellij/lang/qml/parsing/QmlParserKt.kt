/*
 * Declares the recursion guard that QmlParser uses when it locates a context element in its file.
 */
package com.intellij.lang.qml.parsing

import com.intellij.openapi.util.RecursionGuard
import com.intellij.openapi.util.RecursionManager
import com.intellij.psi.PsiFile

internal val ourGuard: RecursionGuard<PsiFile> = RecursionManager.createGuard("functionContextGuard")
