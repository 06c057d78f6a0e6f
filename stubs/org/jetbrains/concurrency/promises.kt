// Stand-in for the platform's settled-promise factories.
package org.jetbrains.concurrency

private class DonePromise<T>(private val value: T?, private val error: Throwable?) : Promise<T> {
  override fun getState() = if (error == null) Promise.State.SUCCEEDED else Promise.State.REJECTED
  override fun blockingGet(timeout: Int): T? = if (error == null) value else throw error
}

fun <T> resolvedPromise(value: T): Promise<T> = DonePromise(value, null)

fun <T> rejectedPromise(error: Throwable): Promise<T> = DonePromise(null, error)
