/*
 * The geterr request: its arguments are the file list, while delay stays a separate property.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

class GeterrRequest(val files: Array<LocalFilePath>, val delay: Int) : TypeScriptCommandWithArguments<Array<LocalFilePath>>("geterr", files)
