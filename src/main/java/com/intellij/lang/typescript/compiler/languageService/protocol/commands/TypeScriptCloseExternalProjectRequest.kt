/*
 * The closeExternalProject request. Its arguments carry only projectFileName, made with
 * createNotNull, and file stays null.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

class TypeScriptCloseExternalProjectRequest(projectFileName: String) : TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>(
  "closeExternalProject", TypeScriptFileWithConfigArgs().apply { this.projectFileName = LocalFilePath.createNotNull(projectFileName) })
