/*
 * Reads a create-container command's environment entries as a list.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

internal class EnvToListFunction : (Any?) -> List<String>? {
  override fun invoke(command: Any?): List<String>? {
    val cmd: CreateContainerCmd = command as CreateContainerCmd
    // A null environment yields null, not an empty list.
    return cmd.env?.toList()
  }
}
