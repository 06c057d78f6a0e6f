// Stand-in for the rd platform's message bundle: the key and its parameters.
package com.jetbrains.rd.platform.codeWithMe

object CodeWithMePlatformBundle {
  @JvmStatic fun message(key: String, vararg params: Any?): String = (listOf(key) + params.map { it.toString() }).joinToString(" ")
}
