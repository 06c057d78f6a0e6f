/*
 * The open request. Its arguments hold the normalized file path, the text and the project file
 * name. The timestamp, content length, line count and last-line start offset stay on the command
 * and are not sent as arguments.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.openapi.vfs.VirtualFile

class TypeScriptOpenEditorCommand(
  val file: VirtualFile,
  val timestamp: Long,
  val contentLength: Long,
  val lineCount: Int,
  val lastLineStartOffset: Int,
  text: CharSequence?,
  projectFileName: String?
) : TypeScriptCommandWithArguments<TypeScriptOpenRequestArgs>("open", TypeScriptOpenRequestArgs().apply {
  this.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file))
  fileContent = text
  this.projectFileName = LocalFilePath.create(projectFileName)
})
