// Stand-in for the cloud completion's recently-viewed-files strategy: inert.
package com.intellij.ml.llm.completion.cloud.context.mainEditor

object RecentlyViewedContextCollector : ContextCollector {
  override val id = "recent"
}
