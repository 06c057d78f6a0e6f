/*
 * The reloadProjects request, with the caller's file and project arguments passed unchanged.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class TypeScriptReloadProjectsCommand(args: TypeScriptFileWithConfigArgs) : TypeScriptCommandWithArguments<TypeScriptFileWithConfigArgs>("reloadProjects", args)
