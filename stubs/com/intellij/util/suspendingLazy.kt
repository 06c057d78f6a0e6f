// Stand-in for the platform's suspending lazy factory: computed once in the scope on first await.
package com.intellij.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

fun <T> CoroutineScope.suspendingLazy(initializer: suspend CoroutineScope.() -> T): SuspendingLazy<T> {
  val deferred = async(start = CoroutineStart.LAZY, block = initializer)
  return object : SuspendingLazy<T> {
    override suspend fun getValue(): T = deferred.await()
  }
}
