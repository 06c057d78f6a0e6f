package com.intellij.platform.execution.frontend.split.console

import com.intellij.execution.console.ConsoleViewWrapperBase
import com.intellij.execution.ui.ConsoleView
import com.jetbrains.rd.ide.model.RunnerLayoutUiModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * A console laid out in the run tab as the back end's layout model says.
 */
class ThinClientConsoleViewWrapper(console: ConsoleView, val layoutModel: RunnerLayoutUiModel, lifetime: Lifetime) :
  ConsoleViewWrapperBase(console)
