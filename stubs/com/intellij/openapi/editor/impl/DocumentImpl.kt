// Stand-in for the platform's document: a text buffer with line offsets and a modification stamp.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.UserDataHolderBase

class DocumentImpl(text: CharSequence) : UserDataHolderBase(), Document {
  private val buffer = StringBuilder(text)
  private var stamp = 0L

  override fun getText(): String = buffer.toString()
  override fun getCharsSequence(): CharSequence = buffer.toString()
  override fun getTextLength(): Int = buffer.length
  override fun getLineCount(): Int = buffer.count { it == '\n' } + 1
  /**
   * Offsets past the end are clamped here, where the platform's DocumentImpl throws.
   */
  override fun getLineNumber(offset: Int): Int = (0 until offset.coerceAtMost(buffer.length)).count { buffer[it] == '\n' }
  override fun getLineStartOffset(line: Int): Int {
    var offset = 0
    repeat(line) { offset = buffer.indexOf("\n", offset) + 1 }
    return offset
  }
  override fun getLineEndOffset(line: Int): Int = getLineStartOffset(line).let { s -> buffer.indexOf("\n", s).takeIf { it >= 0 } ?: buffer.length }
  /**
   * Changes here fire no document listeners and need no write action, unlike the platform's
   * DocumentImpl.
   */
  override fun insertString(offset: Int, s: CharSequence) { buffer.insert(offset, s); stamp++ }
  override fun deleteString(startOffset: Int, endOffset: Int) { buffer.delete(startOffset, endOffset); stamp++ }
  override fun replaceString(startOffset: Int, endOffset: Int, s: CharSequence) { buffer.replace(startOffset, endOffset, s.toString()); stamp++ }
  override fun setText(text: CharSequence) { buffer.setLength(0); buffer.append(text); stamp++ }
  override fun getModificationStamp(): Long = stamp
}
