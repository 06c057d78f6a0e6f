// Stand-in for the profiler core's attach failure.
package com.intellij.profiler.api

class AttachFailedException(message: String, cause: Throwable? = null) : Exception(message, cause)
