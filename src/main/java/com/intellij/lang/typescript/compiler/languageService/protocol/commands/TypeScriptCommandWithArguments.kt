package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand

/**
 * A TypeScript server request: the command name and its arguments object.
 */
abstract class TypeScriptCommandWithArguments<T>(override val command: String, val arguments: T) : JSLanguageServiceSimpleCommand {
  override fun toString(): String = "$command $arguments"
}
