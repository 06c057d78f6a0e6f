// Stand-in for the JavaScript plug-in's dialect options.
package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType

class DialectOptionHolder private constructor(val id: String) {
  /** The words a dialect's lexer takes as keywords besides the JavaScript ones. */
  private var extraKeywords: Map<String, IElementType> = emptyMap()

  constructor(id: String, extraKeywords: Map<String, IElementType>) : this(id) {
    this.extraKeywords = extraKeywords
  }

  fun getExtraKeyword(word: String): IElementType? = extraKeywords[word]

  override fun toString() = id

  companion object {
    @JvmField val JS = DialectOptionHolder("JS")
    @JvmField val TS = DialectOptionHolder("TS")
    @JvmField val TSX = DialectOptionHolder("TSX")
  }
}
