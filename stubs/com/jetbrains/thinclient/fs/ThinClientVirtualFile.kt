// Stand-in for the thin client's file that mirrors a back-end file by id, with its text.
package com.jetbrains.thinclient.fs

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

class ThinClientVirtualFile(val fileId: Int, private val path: String, private val text: String) : VirtualFile() {
  override fun getName(): String = path.substringAfterLast('/')
  override fun getPath(): String = path
  override fun getParent(): VirtualFile? = null
  override fun getChildren(): Array<VirtualFile> = EMPTY_ARRAY
  override fun isDirectory(): Boolean = false
  override fun isValid(): Boolean = true
  override fun contentsToByteArray(): ByteArray = text.toByteArray()
  override fun getLength(): Long = text.length.toLong()
  override fun getTimeStamp(): Long = 0
  override fun toNioPath(): Path = Path.of(path)
}
