/*
 * Presents a child process as a Socket: reads come from its standard output, writes go to its
 * standard input, and the process is started by whichever member first touches it.
 */
package com.intellij.docker.agent.client

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/** A socket whose two streams are the standard output and input of a process started on first use. */
class ProcessBasedDummySocket(startProcess: () -> Process) : Socket() {
  private val process: Process by lazy(startProcess)
  @Volatile private var closed = false

  override fun getInputStream(): InputStream = object : FilterInputStream(process.inputStream) {
    override fun read(): Int = failOnEnd(super.read())

    override fun read(b: ByteArray, off: Int, len: Int): Int = failOnEnd(super.read(b, off, len))
  }

  private fun failOnEnd(n: Int): Int {
    // At end of stream (a negative count), all error output is read and then the exit code is
    // awaited; a non-zero code throws with that text trimmed, and zero passes -1 through.
    if (n < 0) String(process.errorStream.readAllBytes()).let { if (process.waitFor() != 0) throw IOException(it.trim()) }
    return n
  }

  override fun getOutputStream(): OutputStream = process.outputStream

  override fun isConnected(): Boolean = true

  override fun isClosed(): Boolean = closed

  override fun shutdownOutput() = process.outputStream.close()

  override fun close() {
    if (closed) return
    closed = true
    process.destroy()
  }
}
