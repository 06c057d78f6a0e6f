// Stand-in for the thin client's registry of back-end files by id.
package com.jetbrains.thinclient.fs

import java.util.concurrent.ConcurrentHashMap

class ThinClientVirtualFileManager {
  private val files = ConcurrentHashMap<Int, ThinClientVirtualFile>()

  fun getVirtualFile(fileId: Int): ThinClientVirtualFile? = files[fileId]

  fun addFile(file: ThinClientVirtualFile) {
    files[file.fileId] = file
  }

  companion object {
    private val instance = ThinClientVirtualFileManager()

    fun getInstance(): ThinClientVirtualFileManager = instance
  }
}
