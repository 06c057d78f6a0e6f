/*
 * Open arguments, adding optional file text to the file and project names.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

class TypeScriptOpenRequestArgs : TypeScriptFileWithConfigArgs() {
  var fileContent: CharSequence? = null
}
