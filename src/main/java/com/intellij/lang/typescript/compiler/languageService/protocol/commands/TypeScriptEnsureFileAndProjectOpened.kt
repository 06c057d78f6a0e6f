package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/**
 * Makes the server open the file and its project, if not yet open, before a request on it.
 */
class TypeScriptEnsureFileAndProjectOpened(args: TypeScriptFileObject) : TypeScriptCommandWithArguments<TypeScriptFileObject>("ensureFileAndProjectOpened", args)
