package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile

/**
 * A bulk update: every file the server should hold with its timestamp, and the documents of those with unsaved text.
 */
class TypeScriptLanguageServiceUpdateCommand(
  val myChangedFilesToTimeStamp: Map<VirtualFile, Long>,
  val myUnsavedFilesContent: Map<VirtualFile, Document>
) : JSLanguageServiceCommand
