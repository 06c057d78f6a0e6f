// Stand-in for the platform's local file system: virtual files over real files.
package com.intellij.openapi.vfs

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

open class LocalFileSystem {
  fun findFileByPath(path: String): VirtualFile? = findFileByNioFile(Path.of(path))
  fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)
  fun findFileByIoFile(file: File): VirtualFile? = findFileByNioFile(file.toPath())
  fun refreshAndFindFileByIoFile(file: File): VirtualFile? = findFileByIoFile(file)
  fun findFileByNioFile(path: Path): VirtualFile? = path.toAbsolutePath().normalize().takeIf { Files.exists(it) }?.let(::LocalVirtualFile)

  private class LocalVirtualFile(private val path: Path) : VirtualFile() {
    override fun getName(): String = path.fileName?.toString() ?: path.toString()
    override fun getPath(): String = path.toString().replace('\\', '/')
    override fun getParent(): VirtualFile? = path.parent?.let(::LocalVirtualFile)
    override fun getChildren(): Array<VirtualFile> =
      if (isDirectory) Files.list(path).use { s -> s.sorted().map { LocalVirtualFile(it) as VirtualFile }.toList().toTypedArray() } else EMPTY_ARRAY
    override fun isDirectory(): Boolean = Files.isDirectory(path)
    override fun isValid(): Boolean = Files.exists(path)
    override fun contentsToByteArray(): ByteArray = Files.readAllBytes(path)
    override fun getLength(): Long = Files.size(path)
    override fun getTimeStamp(): Long = Files.getLastModifiedTime(path).toMillis()
    override fun toNioPath(): Path = path
    override fun equals(other: Any?) = other is LocalVirtualFile && other.path == path
    override fun hashCode() = path.hashCode()
  }

  companion object {
    private val INSTANCE = LocalFileSystem()
    @JvmStatic fun getInstance(): LocalFileSystem = INSTANCE
  }
}
