/*
 * Arguments naming one file; subclasses add fields, and file starts as null.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

open class TypeScriptFileObject {
  var file: LocalFilePath? = null

  override fun toString(): String = "file=$file"
}
