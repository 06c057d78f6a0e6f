// Stand-in for the code-context library's directory listing: the files beside the origin.
package ai.grazie.code.features.common.completion.context.path

import ai.grazie.code.files.model.FileSystemProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

fun <Path> listDirectoryFiles(origin: Path, select: FileSystemProvider.Select<Path>): Flow<Path> =
  select.parent(origin)?.let { select.files(it) }.orEmpty().asFlow()
