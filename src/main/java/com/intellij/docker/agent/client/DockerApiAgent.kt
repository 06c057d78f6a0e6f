package com.intellij.docker.agent.client

import com.github.dockerjava.api.model.Container
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CompletableFuture

/** Talks HTTP/1.1 to the Docker engine API over the sockets of its config, one request per socket. */
internal class DockerApiAgent(private val config: DockerAgentConfig) : DockerAgent {
  @Volatile override var isConnected: Boolean = true
    private set

  override fun obtainContainers(): Result<Array<DockerAgentContainer>> = runCatching {
    MAPPER.readValue(get("/containers/json"), Array<Container>::class.java)
      .map { ApiContainer(it.id) as DockerAgentContainer }.toTypedArray()
  }.onFailure { isConnected = false }

  override fun disconnect() {
    isConnected = false
  }

  private fun get(path: String): ByteArray {
    val socket = when (config) {
      is DockerAgentConfig.WithConnectionViaSocket -> config.socketFactory()
    }
    socket.use {
      it.getOutputStream().apply {
        write("GET $path HTTP/1.1\r\nHost: docker\r\nConnection: close\r\n\r\n".toByteArray())
        flush()
      }
      val input = it.getInputStream()
      val status = input.readLine()
      val headers = generateSequence { input.readLine().takeIf(String::isNotEmpty) }
        .associate { h -> h.substringBefore(':').lowercase() to h.substringAfter(':').trim() }
      val body = when {
        headers["transfer-encoding"] == "chunked" -> ByteArrayOutputStream().apply {
          while (true) {
            val size = input.readLine().substringBefore(';').trim().toInt(16)
            if (size == 0) break
            write(input.readNBytes(size))
            input.readLine()
          }
        }.toByteArray()
        headers["content-length"] != null -> input.readNBytes(headers.getValue("content-length").toInt())
        else -> input.readAllBytes()
      }
      if (status.split(' ').getOrNull(1) != "200") throw IOException("$path: $status ${String(body)}")
      return body
    }
  }

  private fun InputStream.readLine(): String {
    val line = ByteArrayOutputStream()
    while (true) {
      val b = read()
      if (b < 0 || b == '\n'.code) break
      line.write(b)
    }
    return line.toString(Charsets.ISO_8859_1).removeSuffix("\r")
  }

  private class ApiContainer(override val containerId: String) : DockerAgentContainer {
    override fun exec(vararg command: String, waitForCompletion: Boolean): CompletableFuture<DockerTerminalPipe> =
      throw UnsupportedOperationException("exec needs the engine's attach stream, which this agent does not speak")

    override fun copyContentToContainer(content: ByteArray, path: String) =
      throw UnsupportedOperationException("copying needs the engine's archive upload, which this agent does not speak")
  }

  companion object {
    private val MAPPER = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }
}
