/*
 * File arguments plus a project file name. toString prints only the parts that are set, for
 * example just project=path.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

open class TypeScriptFileWithConfigArgs : TypeScriptFileObject() {
  var projectFileName: LocalFilePath? = null

  override fun toString(): String = listOfNotNull(file?.let { "file=$it" }, projectFileName?.let { "project=$it" }).joinToString(" ")
}
