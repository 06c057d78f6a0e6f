// Stand-in for the ML completion engine's string literal supporter.
package com.intellij.ml.inline.completion.impl.kit

interface MLCompletionStringLiteralSupporter {
  companion object {
    @JvmField val EMPTY: MLCompletionStringLiteralSupporter = object : MLCompletionStringLiteralSupporter {}
  }
}
