// Stand-in for the inline completion usage tracker: how a shown suggestion finished.
package com.intellij.codeInsight.inline.completion.logs

object InlineCompletionUsageTracker {
  object ShownEvents {
    enum class FinishType { INVALIDATED }
  }
}
