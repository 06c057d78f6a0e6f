package com.intellij.lang.typescript.compiler.languageService

class TypeScriptServerServiceImpl {
  companion object {
    @JvmStatic
    fun getLineCountForText(text: CharSequence): Int = text.count { it == '\n' } + 1

    /**
     * Offset of the first character of the last line.
     */
    @JvmStatic
    fun getLastLineStartOffsetFromText(text: CharSequence, lineCount: Int): Int =
      if (lineCount <= 1) 0 else text.lastIndexOf('\n') + 1
  }
}
