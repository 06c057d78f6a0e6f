/*
 * The quickinfo request, whose arguments are the given file object.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class QuickInfoCommand(args: TypeScriptFileObject) : TypeScriptCommandWithArguments<TypeScriptFileObject>("quickinfo", args)
