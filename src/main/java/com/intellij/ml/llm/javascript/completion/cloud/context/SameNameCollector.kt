/*
 * Gathers completion context paths for an origin file by picking other files whose processed names
 * equal the origin's processed name. Candidates from listDirectoryFiles are filtered by identity
 * and name, passed through SizeLimitedFlow together with this collector, wrapped by
 * SameNamePathFlow, and emitted.
 */
package com.intellij.ml.llm.javascript.completion.cloud.context

import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.features.common.completion.context.path.listDirectoryFiles
import ai.grazie.code.files.model.FileSystemProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter

/**
 * processFileName defaults to identity, so names must match exactly unless another mapping is
 * supplied. fileSystemProviderRead and fileSizeLimit are internal, and the collector itself is
 * handed to SizeLimitedFlow.
 */
class SameNameCollector<Path>(
  private val fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  internal val fileSystemProviderRead: FileSystemProvider.Read<Path>,
  internal val fileSizeLimit: Long = 100 * 1024, // 100KB
  private val processFileName: (String) -> String = { it }
) : PathCollector<Path> {
  // offset is not read here, so only origin decides which paths are emitted.
  override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
    // The same mapping is applied to the origin and to every candidate, so both sides of the
    // comparison are transformed alike.
    val originName = processFileName(fileSystemProviderRead.name(origin))
    // The origin is dropped first because its own name would always match.
    listDirectoryFiles(origin, fileSystemProviderSelect)
      .filter { it != origin }
      .filter { processFileName(fileSystemProviderRead.name(it)) == originName }
      // keeps only files smaller than fileSizeLimit
      .let { SizeLimitedFlow(it, this@SameNameCollector) }
      .let { SameNamePathFlow(it) }
      .run { emitAll(this as Flow<ContextPath<Path>>) }

  }
}
