/*
 * Builds the env-file option handler: it reads the file's lines, drops blank and #-comment lines,
 * maps each through EnvVarMapper and appends them to the command environment.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd

import java.io.File
import java.io.IOException
import java.nio.file.Files

import kotlin.streams.asSequence

import org.apache.commons.cli.Option

// The handler is an inner class of the parser, so it is created with the parser as its outer instance.
private fun DockerRunCliParser.envFileHandler(option: Option): DockerRunCliParserBase<CreateContainerCmd>.EnvFileListHandler =
  object : DockerRunCliParserBase<CreateContainerCmd>.EnvFileListHandler(option) {

    override fun handleEnvFile(optionValue: String, file: File) {
      val envValues: Array<String> = try {
        Files.lines(file.toPath()).use { strings ->
          strings.asSequence()
            .map { it.trim { ch -> ch <= ' ' } }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .map(EnvVarMapper(DockerRunCliParser))
            .toList()
            .toTypedArray()
        }
      } catch (e: IOException) {
        // Read failures surface as option errors naming the value as typed.
        throw CliParserBase.IllegalOptionException("Error reading env-file $optionValue")
      }
      DockerRunCliParser.appendToCmdEnvironment(cmd, *envValues)
    }
  }
