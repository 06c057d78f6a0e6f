// Stand-in for the rd platform's bridge from a call's result to a promise.
package com.jetbrains.rd.platform.util

import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

fun <T> IRdTask<T>.toPromise(lifetime: Lifetime): Promise<T> {
  val promise = AsyncPromise<T>()
  result.advise(lifetime) {
    when (it) {
      is RdTaskResult.Success -> promise.setResult(it.value)
      is RdTaskResult.Fault -> promise.setError(it.error.reasonMessage)
      is RdTaskResult.Cancelled -> promise.setError("cancelled")
    }
  }
  lifetime.onTermination { promise.setError("cancelled") }
  return promise
}
