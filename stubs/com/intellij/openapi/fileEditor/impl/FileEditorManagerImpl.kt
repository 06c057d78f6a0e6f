// Stand-in for the platform's file-editor manager: open editors (a text editor made by the editor factory opens with its caret at an offset), the selected one, the splitters.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.ui.tabs.impl.JBTabsImpl

open class FileEditorManagerImpl : FileEditorManager() {
  val editors = mutableListOf<FileEditor>()
  override var selectedEditor: FileEditor? = null
  override val allEditors: Array<FileEditor> get() = editors.toTypedArray()
  val splitters = Splitters()

  override fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor {
    val document = FileDocumentManager.getInstance().getDocument(descriptor.file)
    val textEditor = object : TextEditor {
      override val editor = EditorFactory.getInstance().createEditor(document, descriptor.project)
      override fun getFile() = descriptor.file
    }
    textEditor.editor.caretModel.moveToOffset(descriptor.offset)
    // Each call adds a new editor, even for a file that is already open, where the platform reuses
    // the open one.
    editors += textEditor
    selectedEditor = textEditor
    return textEditor.editor
  }

  class Splitters { var currentWindow: EditorWindow? = null }
  class EditorWindow(val tabbedPane: TabbedPane?)
  class TabbedPane(val tabs: JBTabsImpl?)
}
