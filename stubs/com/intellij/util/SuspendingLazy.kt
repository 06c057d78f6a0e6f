// Stand-in for the platform's suspending lazy value.
package com.intellij.util

interface SuspendingLazy<out T> {
  suspend fun getValue(): T
}
