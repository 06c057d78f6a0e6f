package com.intellij.fullLine.cpp

import org.jetbrains.completion.full.line.language.CodeFormatter

/** Model input for C/C++: line ends without trailing blanks, and at most one empty line in a row. */
internal class OCCodeFormatter : CodeFormatter {
  override fun format(code: String): String =
    code.lines().map { it.trimEnd() }.fold(mutableListOf<String>()) { acc, line ->
      if (line.isNotEmpty() || acc.lastOrNull()?.isNotEmpty() != false) acc.add(line)
      acc
    }.joinToString("\n")
}
