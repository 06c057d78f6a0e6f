package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.openapi.vfs.VirtualFile

/**
 * Replaces the range line:offset to endLine:endOffset (1-based) with insertString.
 */
class TypeScriptChangeRequestArgs : TypeScriptFileObject() {
  var line: Int = 1
  var offset: Int = 1
  var endLine: Int = 1
  var endOffset: Int = 1
  var insertString: String = ""

  override fun toString(): String = "file=$file $line:$offset-$endLine:$endOffset"

  companion object {
    /**
     * The change replaces the whole old content, described by its length, line count and last-line start.
     */
    @JvmStatic
    fun build(file: VirtualFile, newText: CharSequence, oldLength: Long, oldLineCount: Int, oldLastLineStartOffset: Int): TypeScriptChangeRequestArgs =
      TypeScriptChangeRequestArgs().apply {
        this.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file))
        endLine = oldLineCount
        endOffset = (oldLength - oldLastLineStartOffset).toInt() + 1
        insertString = newText.toString()
      }
  }
}
