// Stand-in for the platform's extended tool window: it has a decorator around its component.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.wm.ToolWindow
import com.intellij.toolWindow.InternalDecoratorImpl

interface ToolWindowEx : ToolWindow {
  val decorator: InternalDecoratorImpl
}
