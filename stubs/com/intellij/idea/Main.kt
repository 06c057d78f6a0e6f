// The start: does the host's part for one example run: boots the application from plugin.xml, opens a folder
// as a project (running its startup activities) and runs the registered React project generators on a file.
package com.intellij.idea

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.react.ReactProjectGeneratorProvider
import java.nio.file.Path
import kotlin.system.exitProcess

fun main(args: Array<String>) {
  if (args.size != 2) { System.err.println("usage: Main <project folder> <target folder>"); exitProcess(2) }
  val app = ApplicationImpl.boot()
  val project = ProjectManagerImpl.open(Path.of(args[0]))
  val target = LocalFileSystem.getInstance().findFileByPath(args[1]) ?: error("no such file: ${args[1]}")
  for (provider in ReactProjectGeneratorProvider.EP_NAME.extensionList) {
    for (typeScript in listOf(false, true)) {
      println("${provider.packageName} " + provider.generatorArgs(target, typeScript, null).joinToString(" "))
    }
  }
  project.dispose()
  app.dispose()
  exitProcess(0)
}
