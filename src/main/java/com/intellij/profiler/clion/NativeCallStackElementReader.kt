package com.intellij.profiler.clion

import com.intellij.profiler.api.BaseCallStackElement
import java.util.concurrent.ConcurrentHashMap

// Turns a frame of a native dump into a call stack element; equal frames give the same element.
abstract class NativeCallStackElementReader {
  private val cache = ConcurrentHashMap<String, BaseCallStackElement>()

  fun read(frame: String): BaseCallStackElement = cache.computeIfAbsent(frame) {
    val (module, function) = splitFrame(it)
    NativeCallStackElement(module, function.substringBefore("+0x"))
  }

  protected abstract fun splitFrame(frame: String): Pair<String?, String>

  data class NativeCallStackElement(val module: String?, val function: String) : BaseCallStackElement() {
    override fun fullName() = if (module == null) function else "$module`$function"

    override fun toString() = fullName()
  }
}
