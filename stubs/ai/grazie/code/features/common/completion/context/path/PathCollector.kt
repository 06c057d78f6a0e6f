// Stand-in for the code-context library's path collector.
package ai.grazie.code.features.common.completion.context.path

import kotlinx.coroutines.flow.FlowCollector

interface PathCollector<Path> {
  suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int)
}
