// Stand-in for the code-context library's collected path with the label of its source.
package ai.grazie.code.features.common.completion.context.path

data class ContextPath<Path>(val path: Path, val label: String)
