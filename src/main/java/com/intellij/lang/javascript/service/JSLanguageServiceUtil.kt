package com.intellij.lang.javascript.service

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

object JSLanguageServiceUtil {
  /**
   * The file's path with forward slashes, as the language service names files; null for a file without one.
   */
  @JvmStatic
  fun normalizeNameAndPath(file: VirtualFile): String? = file.path.takeIf { it.isNotEmpty() }?.replace('\\', '/')

  /**
   * Brings line breaks back to the ones the file on disk uses, so offsets match what the server reads.
   */
  @JvmStatic
  fun convertLineSeparatorsToFileOriginal(project: Project, text: CharSequence, file: VirtualFile): CharSequence {
    val original = runCatching { String(file.contentsToByteArray(), Charsets.UTF_8) }.getOrNull() ?: return text
    if (!original.contains("\r\n")) return text
    return text.toString().replace("\r\n", "\n").replace("\n", "\r\n")
  }
}

fun normalizedNameAndPath(file: VirtualFile): String? = JSLanguageServiceUtil.normalizeNameAndPath(file)

/**
 * The range of [newText] that differs from [oldText] when the change is one the server may miss without wrong results:
 * only whitespace within one line (or no change at all). Null for any other change.
 */
fun getTolerableTextChange(oldText: CharSequence, newText: CharSequence): TextRange? {
  var prefix = 0
  val max = minOf(oldText.length, newText.length)
  while (prefix < max && oldText[prefix] == newText[prefix]) prefix++
  var suffix = 0
  while (suffix < max - prefix && oldText[oldText.length - 1 - suffix] == newText[newText.length - 1 - suffix]) suffix++
  val removed = oldText.subSequence(prefix, oldText.length - suffix)
  val inserted = newText.subSequence(prefix, newText.length - suffix)
  return if ((removed.isBlank() && inserted.isBlank()) && !removed.contains('\n') && !inserted.contains('\n'))
    TextRange(prefix, newText.length - suffix)
  else null
}
