/*
 * Builds the reload request for one file. Its arguments hold only the file's path, normalized the
 * same way as in the open command, and the VirtualFile stays on the command.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.openapi.vfs.VirtualFile

/**
 * Asks the server to read the file again from disk.
 */
class TypeScriptReloadFileCommand(val file: VirtualFile) : TypeScriptCommandWithArguments<TypeScriptFileObject>("reload", TypeScriptFileObject().apply {
  this.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file))
})
