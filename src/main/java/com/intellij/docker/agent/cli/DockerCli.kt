package com.intellij.docker.agent.cli

import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** A docker-compatible command-line client: the command line for given docker arguments, and a run of it. */
interface DockerCli {
  fun commandLine(vararg args: String): List<String>

  /** Runs the command and returns its standard output; a non-zero exit fails with its error output. */
  fun execute(vararg args: String): String {
    val process = ProcessBuilder(commandLine(*args)).start()
    process.outputStream.close()
    val errors = CompletableFuture.supplyAsync { process.errorStream.readAllBytes() }
    val out = process.inputStream.readAllBytes().toString(Charsets.UTF_8)
    val err = errors.join()
    if (!process.waitFor(1, TimeUnit.MINUTES) || process.exitValue() != 0) throw IOException(String(err).ifBlank { "exit ${process.exitValue()}" })
    return out
  }
}
