// Stand-in for the platform's file-editor manager: open editors, the selected one, the splitters.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.ui.tabs.impl.JBTabsImpl

open class FileEditorManagerImpl : FileEditorManager() {
  val editors = mutableListOf<FileEditor>()
  override var selectedEditor: FileEditor? = null
  override val allEditors: Array<FileEditor> get() = editors.toTypedArray()
  val splitters = Splitters()

  class Splitters { var currentWindow: EditorWindow? = null }
  class EditorWindow(val tabbedPane: TabbedPane?)
  class TabbedPane(val tabs: JBTabsImpl?)
}
