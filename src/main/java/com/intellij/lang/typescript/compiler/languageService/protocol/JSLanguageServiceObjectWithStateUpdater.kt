package com.intellij.lang.typescript.compiler.languageService.protocol

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand

/**
 * Commands to send in order, with the cache updates to run once they are sent.
 */
class JSLanguageServiceObjectWithStateUpdater(
  val commands: List<JSLanguageServiceCommand>,
  private val stateUpdates: List<() -> Unit> = emptyList()
) {
  constructor(command: JSLanguageServiceCommand) : this(listOf(command))

  fun updateState() {
    stateUpdates.forEach { it() }
  }
}
