// Stand-in for the platform's file-editor manager: open editors (a text editor opens with its caret at an offset), the selected one, the splitters.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.ui.tabs.impl.JBTabsImpl

open class FileEditorManagerImpl : FileEditorManager() {
  val editors = mutableListOf<FileEditor>()
  override var selectedEditor: FileEditor? = null
  override val allEditors: Array<FileEditor> get() = editors.toTypedArray()
  val splitters = Splitters()

  override fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor {
    val textEditor = object : TextEditor {
      override val editor: Editor = object : UserDataHolderBase(), Editor {
        override fun getDocument() = FileDocumentManager.getInstance().getDocument(descriptor.file)
        override fun getProject() = descriptor.project
        override fun getCaretModel() = CaretModel { descriptor.offset }
      }
      override fun getFile() = descriptor.file
    }
    editors += textEditor
    selectedEditor = textEditor
    return textEditor.editor
  }

  class Splitters { var currentWindow: EditorWindow? = null }
  class EditorWindow(val tabbedPane: TabbedPane?)
  class TabbedPane(val tabs: JBTabsImpl?)
}
