// Stand-in for the rd library's outcome of a call.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.reactive.RdFault

sealed class RdTaskResult<out T> {
  class Success<out T>(val value: T) : RdTaskResult<T>()
  class Cancelled : RdTaskResult<Nothing>()
  class Fault(val error: RdFault) : RdTaskResult<Nothing>()
}
