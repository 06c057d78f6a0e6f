package com.intellij.lang.typescript.compiler.languageService

/**
 * The diagnostic events the TypeScript server sends for a file after geterr, one per kind.
 */
enum class DiagnosticEventKind(val eventName: String) {
  Syntax("syntaxDiag"),
  Semantic("semanticDiag"),
  Suggestion("suggestionDiag");

  companion object {
    fun fromEventName(name: String): DiagnosticEventKind? = entries.firstOrNull { it.eventName == name }
  }
}
