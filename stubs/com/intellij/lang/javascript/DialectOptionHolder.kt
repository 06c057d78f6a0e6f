// Stand-in for the JavaScript plug-in's dialect options.
package com.intellij.lang.javascript

class DialectOptionHolder private constructor(val id: String) {
  override fun toString() = id

  companion object {
    @JvmField val JS = DialectOptionHolder("JS")
    @JvmField val TS = DialectOptionHolder("TS")
    @JvmField val TSX = DialectOptionHolder("TSX")
  }
}
