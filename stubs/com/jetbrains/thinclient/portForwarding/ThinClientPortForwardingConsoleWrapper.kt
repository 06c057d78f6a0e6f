// Stand-in for the thin client's console wrapper that shows forwarded ports: the wrapped console.
package com.jetbrains.thinclient.portForwarding

import com.intellij.execution.console.ConsoleViewWrapperBase
import com.intellij.execution.ui.ConsoleView
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.PortForwardingModel
import com.jetbrains.rd.util.lifetime.Lifetime

class ThinClientPortForwardingConsoleWrapper(console: ConsoleView, project: Project, lifetime: Lifetime, model: PortForwardingModel) :
  ConsoleViewWrapperBase(console)
