// Stand-in for the platform's collection-to-array helper.
package com.intellij.util.containers

fun <T> Collection<T>.toArray(array: Array<T>): Array<T> {
  val result = java.util.Arrays.copyOf(array, size)
  forEachIndexed { i, v -> result[i] = v }
  return result
}
