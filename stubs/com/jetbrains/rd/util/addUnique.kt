// Stand-in for the rd library's collection helper: adds for as long as the lifetime lives.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime

fun <T> MutableCollection<T>.addUnique(lifetime: Lifetime, value: T) {
  require(value !in this) { "duplicate: $value" }
  add(value)
  lifetime.onTermination { remove(value) }
}
