package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

/**
 * Resolves the method references kept hidden in the binary. Their table is not part of this build: no reference resolves.
 */
object MethodResolver {
  fun callArguments(): Array<Any?> = emptyArray()

  fun resolveMethod(id: Long, seed: Long): Method = throw NoSuchMethodException("hidden method reference $id")
}
