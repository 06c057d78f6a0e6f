// Stand-in for the platform's file/document mapping: one document per file, read from disk.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

open class FileDocumentManager {
  private val documents = ConcurrentHashMap<VirtualFile, Document>()

  /**
   * Text is always read as UTF-8 here, where the platform uses the file's charset.
   */
  open fun getDocument(file: VirtualFile): Document? =
    if (file.isDirectory) null else documents.getOrPut(file) { DocumentImpl(String(file.contentsToByteArray(), Charsets.UTF_8)) }

  open fun getCachedDocument(file: VirtualFile): Document? = documents[file]

  /**
   * Rereads the file to compare, unlike the platform.
   */
  open fun isDocumentUnsaved(document: Document): Boolean =
    getFile(document)?.let { String(it.contentsToByteArray(), Charsets.UTF_8) != document.text } ?: false

  open fun getFile(document: Document): VirtualFile? = documents.entries.firstOrNull { it.value === document }?.key

  open fun saveDocument(document: Document) {
    getFile(document)?.let { java.nio.file.Files.writeString(it.toNioPath(), document.text) }
  }

  open fun saveAllDocuments() = documents.values.forEach(::saveDocument)

  companion object {
    private val INSTANCE = FileDocumentManager()
    @JvmStatic fun getInstance(): FileDocumentManager = INSTANCE
  }
}
