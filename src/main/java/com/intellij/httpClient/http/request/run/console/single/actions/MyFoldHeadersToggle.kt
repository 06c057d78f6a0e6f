/*
 * Folds or unfolds the response headers in the context editor, reusing one fold region; it reports
 * selected while any fold region is collapsed.
 */
package com.intellij.httpClient.http.request.run.console.single.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.ToggleAction

// Folds the header lines: those after the status line, up to the blank line before the body.
class MyFoldHeadersToggle : ToggleAction("Fold Headers") {
  override fun isSelected(e: AnActionEvent): Boolean = e.getData(CommonDataKeys.EDITOR)?.foldingModel?.allFoldRegions?.any { !it.isExpanded } ?: false

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val editor = e.getData(CommonDataKeys.EDITOR) ?: return
    val text = editor.document.text
    // The region starts at the end of the first line that begins with HTTP/; with no such line,
    // nothing happens.
    val start = text.indexOf('\n', Regex("(?m)^HTTP/").find(text)?.range?.first ?: return)
    val folding = editor.foldingModel
    folding.runBatchFoldingOperation {
      // An existing region starting there is reused; otherwise a new one ends at the first blank
      // line after it.
      val region = folding.allFoldRegions.firstOrNull { it.textRange.startOffset == start } ?: folding.addFoldRegion(start, text.indexOf("\n\n", start), "...")
      region?.isExpanded = !state
    }
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.getData(CommonDataKeys.EDITOR) != null
  }
}
