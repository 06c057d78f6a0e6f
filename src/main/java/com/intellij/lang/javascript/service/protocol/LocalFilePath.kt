package com.intellij.lang.javascript.service.protocol

/**
 * A file path as the language service reads it (platform-independent separators).
 */
data class LocalFilePath(val path: String) {
  override fun toString(): String = path

  companion object {
    @JvmStatic
    fun asLocalFilePath(path: String): LocalFilePath = LocalFilePath(path.replace('\\', '/'))

    @JvmStatic
    fun create(path: String?): LocalFilePath? = path?.let(::asLocalFilePath)

    @JvmStatic
    fun createNotNull(path: String): LocalFilePath = asLocalFilePath(path)
  }
}
