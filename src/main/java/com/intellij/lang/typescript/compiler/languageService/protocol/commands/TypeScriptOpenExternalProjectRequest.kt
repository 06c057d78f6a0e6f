/*
 * The openExternalProject request, paired with the close request: the arguments carry only a
 * non-null projectFileName.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

class TypeScriptOpenExternalProjectRequest(projectFileName: String) : TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>(
  "openExternalProject", TypeScriptFileWithConfigArgs().apply { this.projectFileName = LocalFilePath.createNotNull(projectFileName) })
