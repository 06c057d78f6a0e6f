// Stand-in for the platform's local file system: one virtual file per real file, moved and renamed with it (and with its folder).
package com.intellij.openapi.vfs

import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

open class LocalFileSystem {
  /**
   * Checks the disk every time, so a new file is found at once; the platform's findFileByPath can
   * miss files not yet refreshed into its VFS.
   */
  fun findFileByPath(path: String): VirtualFile? = findFileByNioFile(Path.of(path))
  fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)
  fun findFileByIoFile(file: File): VirtualFile? = findFileByNioFile(file.toPath())
  fun refreshAndFindFileByIoFile(file: File): VirtualFile? = findFileByIoFile(file)
  fun findFileByNioFile(path: Path): VirtualFile? = path.toAbsolutePath().normalize().takeIf { Files.exists(it) }?.let(::file)

  private class LocalVirtualFile(private var path: Path) : VirtualFile() {
    override fun getName(): String = path.fileName?.toString() ?: path.toString()
    override fun getPath(): String = path.toString().replace('\\', '/')
    override fun getParent(): VirtualFile? = path.parent?.let(::file)
    override fun getChildren(): Array<VirtualFile> =
      if (isDirectory) Files.list(path).use { s -> s.sorted().map { file(it) as VirtualFile }.toList().toTypedArray() } else EMPTY_ARRAY
    override fun isDirectory(): Boolean = Files.isDirectory(path)
    override fun isValid(): Boolean = Files.exists(path)
    override fun contentsToByteArray(): ByteArray = Files.readAllBytes(path)
    override fun getLength(): Long = Files.size(path)
    override fun getTimeStamp(): Long = Files.getLastModifiedTime(path).toMillis()
    override fun toNioPath(): Path = path
    // Needs no write action and fires no VFS events here, unlike the platform.
    override fun move(requestor: Any?, newParent: VirtualFile) = moveTo(newParent.toNioPath().resolve(name))
    override fun rename(requestor: Any?, newName: String) = moveTo(path.resolveSibling(newName))

    private fun moveTo(target: Path) {
      val source = path
      Files.move(source, target)
      files.values.filter { it.path.startsWith(source) }.forEach {
        files.remove(it.path)
        it.path = target.resolve(source.relativize(it.path))
        files[it.path] = it
      }
      VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS.incModificationCount()
    }
  }

  companion object {
    private val INSTANCE = LocalFileSystem()
    private val files = ConcurrentHashMap<Path, LocalVirtualFile>()
    private fun file(path: Path): LocalVirtualFile = files.computeIfAbsent(path, ::LocalVirtualFile)
    @JvmStatic fun getInstance(): LocalFileSystem = INSTANCE
  }
}
