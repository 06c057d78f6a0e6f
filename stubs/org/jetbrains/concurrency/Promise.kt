// Stand-in for the platform's promise: settled or not, with value or error.
package org.jetbrains.concurrency

interface Promise<T> {
  enum class State { PENDING, SUCCEEDED, REJECTED }

  fun getState(): State

  fun blockingGet(timeout: Int): T?

  /** Runs the handler with the value once succeeded. */
  @Suppress("UNCHECKED_CAST")
  fun onSuccess(handler: (T) -> Unit): Promise<T> = also { if (getState() == State.SUCCEEDED) handler(blockingGet(0) as T) }

  /** Runs the handler with the error once rejected. */
  fun onError(handler: (Throwable) -> Unit): Promise<T> =
    also { if (getState() == State.REJECTED) runCatching { blockingGet(0) }.exceptionOrNull()?.let(handler) }
}
