// Stand-in for the full-line completion engine's code formatter: turns the code before the caret into model input.
package org.jetbrains.completion.full.line.language

interface CodeFormatter {
  fun format(code: String): String
}
