// Stand-in for the full-line completion engine's per-language state.
package org.jetbrains.completion.full.line.language

data class LangState(val enabled: Boolean)
