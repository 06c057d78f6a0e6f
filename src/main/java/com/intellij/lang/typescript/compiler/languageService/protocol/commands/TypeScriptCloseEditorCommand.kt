/*
 * The close request for a file; the VirtualFile is kept beside the wire arguments.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.openapi.vfs.VirtualFile

class TypeScriptCloseEditorCommand(args: TypeScriptFileObject, val file: VirtualFile) : TypeScriptCommandWithArguments<TypeScriptFileObject>("close", args)
