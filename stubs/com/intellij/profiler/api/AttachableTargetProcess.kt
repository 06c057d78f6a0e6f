// Stand-in for the profiler core's process a profiler can attach to.
package com.intellij.profiler.api

interface AttachableTargetProcess {
  val pid: Int
  val fullName: String
}
