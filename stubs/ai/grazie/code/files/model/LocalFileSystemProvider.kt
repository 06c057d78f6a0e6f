// Stand-in for the code-context library's file system over real files.
package ai.grazie.code.files.model

import java.nio.file.Files
import java.nio.file.Path

object LocalFileSystemProvider : FileSystemProvider.Select<Path>, FileSystemProvider.Read<Path> {
  override fun parent(path: Path): Path? = path.parent
  override fun files(directory: Path): List<Path> = Files.list(directory).use { s -> s.filter(Files::isRegularFile).sorted().toList() }
  override fun name(path: Path): String = path.fileName.toString()
  override fun size(path: Path): Long = Files.size(path)
}
