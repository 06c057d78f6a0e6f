// Stand-in for the platform's promise: settled or not, with value or error.
package org.jetbrains.concurrency

interface Promise<T> {
  enum class State { PENDING, SUCCEEDED, REJECTED }

  fun getState(): State

  fun blockingGet(timeout: Int): T?
}
