/*
 * The change request carrying a file range and its replacement text.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class TypeScriptChangeCommand(args: TypeScriptChangeRequestArgs) : TypeScriptCommandWithArguments<TypeScriptChangeRequestArgs>("change", args)
