// Stand-in for the platform's file status colouring of navigation items (no VCS: no attributes).
package com.intellij.codeInsight.navigation

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

fun fileStatusAttributes(project: Project, file: VirtualFile): TextAttributes? = null
