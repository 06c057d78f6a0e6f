// Stand-in for the code-context library's file system access.
package ai.grazie.code.files.model

interface FileSystemProvider {
  interface Select<Path> {
    fun parent(path: Path): Path?
    fun files(directory: Path): List<Path>
  }

  interface Read<Path> {
    fun name(path: Path): String
    fun size(path: Path): Long
  }
}
