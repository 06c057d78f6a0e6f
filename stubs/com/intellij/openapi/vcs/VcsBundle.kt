// Stand-in for the VCS message bundle: the key and its parameters.
package com.intellij.openapi.vcs

object VcsBundle {
  @JvmStatic fun message(key: String, vararg params: Any?): String = (listOf(key) + params.map { it.toString() }).joinToString(" ")
}
