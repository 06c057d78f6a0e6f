/*
 * Implements a Docker agent by writing raw HTTP/1.1 requests over a new socket per call and
 * parsing each reply by hand. Ordinary replies are read whole into memory and their socket closed;
 * engine stream replies stay open on the socket, and exec output is stripped of its frame headers.
 * Listed containers run commands and receive files through further API calls.
 */
package com.intellij.docker.agent.client

import com.github.dockerjava.api.model.Container
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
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

  private fun get(path: String): ByteArray = request("GET", path).use { it.readAllBytes() }

  /** The response body; an attached stream of the engine stays open on the socket until it is closed. */
  private fun request(method: String, path: String, content: ByteArray = ByteArray(0), type: String = "application/json"): InputStream {
    val socket = when (config) {
      is DockerAgentConfig.WithConnectionViaSocket -> config.socketFactory()
    }
    socket.getOutputStream().apply {
      // Connection: close makes the engine close the socket after replying, so a body with neither
      // a length nor chunking ends at end of stream.
      write("$method $path HTTP/1.1\r\nHost: docker\r\nConnection: close\r\nContent-Type: $type\r\nContent-Length: ${content.size}\r\n\r\n".toByteArray() + content)
      flush()
    }
    val input = socket.getInputStream()
    val status = input.readLine()
    val headers = generateSequence { input.readLine().takeIf(String::isNotEmpty) }
      .associate { h -> h.substringBefore(':').lowercase() to h.substringAfter(':').trim() }
    // Chosen by the content-type prefix alone; the wrapper continues the socket stream right after
    // the headers, so no byte is lost or read twice.
    if (headers["content-type"].orEmpty().startsWith("application/vnd.docker.")) return object : FilterInputStream(input) {
      override fun close() = socket.close()
    }
    socket.use {
      val body = when {
        headers["transfer-encoding"] == "chunked" -> ByteArrayOutputStream().apply {
          while (true) {
            // Sizes are hex with optional extensions after ';': a line '1a' reads 26 bytes, then
            // the chunk's trailing CRLF; size 0 ends the body.
            val size = input.readLine().substringBefore(';').trim().toInt(16)
            if (size == 0) break
            write(input.readNBytes(size))
            input.readLine()
          }
        }.toByteArray()
        headers["content-length"] != null -> input.readNBytes(headers.getValue("content-length").toInt())
        else -> input.readAllBytes()
      }
      // 'HTTP/1.1 404 Not Found' splits to '404', which is not a 2xx code, so the call throws with
      // the path, status and body.
      if (status.split(' ').getOrNull(1)?.startsWith("2") != true) throw IOException("$path: $status ${String(body)}")
      return body.inputStream()
    }
  }

  /**
   * Reads single bytes so nothing past the line leaves the stream, which keeps the body for the
   * caller; end of stream returns the partial, possibly empty, line.
   */
  private fun InputStream.readLine(): String {
    val line = ByteArrayOutputStream()
    while (true) {
      val b = read()
      if (b < 0 || b == '\n'.code) break
      line.write(b)
    }
    return line.toString(Charsets.ISO_8859_1).removeSuffix("\r")
  }

  private inner class ApiContainer(override val containerId: String) : DockerAgentContainer {
    override fun exec(vararg command: String, waitForCompletion: Boolean): CompletableFuture<DockerTerminalPipe> {
      val cmd = MAPPER.writeValueAsBytes(mapOf("AttachStdout" to true, "AttachStderr" to true, "Cmd" to command))
      val id = MAPPER.readTree(request("POST", "/containers/$containerId/exec", cmd)).get("Id").asText()
      val output = demultiplex(request("POST", "/exec/$id/start", "{}".toByteArray()))
      if (!waitForCompletion) return CompletableFuture.completedFuture(DockerTerminalPipe(output))
      val bytes = output.use { it.readAllBytes() }
      // Read after the output reached end of stream; a non-zero code throws from exec itself with
      // the command and its output.
      val exitCode = MAPPER.readTree(get("/exec/$id/json")).get("ExitCode").asInt()
      if (exitCode != 0) throw IOException("${command.joinToString(" ")}: exit $exitCode ${String(bytes)}")
      return CompletableFuture.completedFuture(DockerTerminalPipe(bytes.inputStream()))
    }

    override fun copyContentToContainer(content: ByteArray, path: String) {
      val header = ByteArray(512)
      fun put(offset: Int, text: String) = text.toByteArray().copyInto(header, offset)
      // Fills a tar header: name at 0, mode at 100, octal size at 124, checksum field as spaces at
      // 148, type '0' at 156; 1000 bytes give size 00000001750.
      put(0, path.removePrefix("/")); put(100, "0000644"); put(124, "%011o".format(content.size)); put(148, " ".repeat(8)); put(156, "0")
      // The checksum is the unsigned byte sum of the header with that field as spaces, written as
      // six octal digits and a NUL.
      put(148, "%06o\u0000".format(header.sumOf { it.toInt() and 0xff }))
      // Pads the content to a 512-byte multiple, so 1000 bytes get 24, then appends two zero
      // blocks that end the archive.
      val tar = header + content + ByteArray(511 - (content.size + 511) % 512) + ByteArray(1024)
      request("PUT", "/containers/$containerId/archive?path=/", tar, "application/x-tar").close()
    }
  }

  /** The output of the engine's stream frames (an 8-byte header whose last 4 bytes are the length), stdout and stderr alike. */
  private fun demultiplex(stream: InputStream): InputStream = object : FilterInputStream(stream) {
    private var left = 0

    override fun read(): Int = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
      // Skips headers until a frame is non-empty; fewer than eight header bytes mean end of
      // stream, and big-endian length bytes 00 00 01 00 give 256.
      while (left == 0) left = stream.readNBytes(8).takeIf { it.size == 8 }?.let { ByteBuffer.wrap(it, 4, 4).int } ?: return -1
      return stream.read(b, off, minOf(len, left)).also { if (it > 0) left -= it }
    }
  }

  companion object {
    private val MAPPER = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }
}
