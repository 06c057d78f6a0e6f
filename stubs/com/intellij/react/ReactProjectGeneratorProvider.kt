// Stand-in for the React plug-in's project generator extension.
package com.intellij.react

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer

interface ReactProjectGeneratorProvider {
  val packageName: String
  val isDefault: Boolean
  fun generateInTemp(): Boolean
  fun generatorArgs(dir: VirtualFile, isTypeScript: Boolean, packageVersion: SemVer?): Array<out String>
  fun onGettingSmartAfterProjectGeneration(project: Project, baseDir: VirtualFile)

  companion object {
    @JvmField val EP_NAME = ExtensionPointName.create<ReactProjectGeneratorProvider>("com.intellij.react.projectGeneratorProvider")
  }
}
