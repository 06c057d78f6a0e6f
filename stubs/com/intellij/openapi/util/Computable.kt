// Stand-in for the platform's Computable.
package com.intellij.openapi.util

fun interface Computable<T> {
  fun compute(): T
}
