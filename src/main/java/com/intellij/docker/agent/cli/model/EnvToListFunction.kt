/*
 * Reads a create-container command's environment entries as a list.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

@Suppress("UNCHECKED_CAST")
internal class EnvToListFunction : (Any?) -> List<String>? {
  override fun invoke(p1: Any?): List<String>? {
    val cmd: CreateContainerCmd = p1 as CreateContainerCmd
    // A null environment yields null, not an empty list.
    return cmd.env?.toList()
  }
}
