// Stand-in for the platform's tool-window manager: the project's tool windows; showing one is published on the bus.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.content.ContentManager
import javax.swing.JComponent
import javax.swing.JPanel

class ToolWindowManager(private val project: Project) {
  private val windows = LinkedHashMap<String, ToolWindow>()

  val toolWindowIds: Array<String> get() = windows.keys.toTypedArray()

  fun getToolWindow(id: String?): ToolWindow? = windows[id]

  /**
   * A repeated id silently replaces the earlier window here, while the platform refuses to
   * register the same id twice.
   */
  fun registerToolWindow(id: String): ToolWindow = Window(id).also { windows[id] = it }

  private inner class Window(override val id: String) : ToolWindowEx {
    override var isVisible = false
    override val component: JComponent = JPanel()
    override val decorator = InternalDecoratorImpl().apply { add(component) }
    override val contentManagerIfCreated: ContentManager = object : ContentManager {}

    override fun show() {
      isVisible = true
      project.messageBus.syncPublisher(ToolWindowManagerListener.TOPIC).toolWindowShown(this)
    }
  }

  companion object {
    private val KEY = Key.create<ToolWindowManager>("ToolWindowManager")

    @JvmStatic fun getInstance(project: Project): ToolWindowManager = synchronized(project) {
      project.getUserData(KEY) ?: ToolWindowManager(project).also { project.putUserData(KEY, it) }
    }
  }
}
