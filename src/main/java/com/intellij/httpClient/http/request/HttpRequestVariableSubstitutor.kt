package com.intellij.httpClient.http.request

// Replaces {{name}} in request text with the variable's value; unknown names stay as written.
class HttpRequestVariableSubstitutor(private val variables: Map<String, String>) {
  fun substitute(text: String): String = VARIABLE.replace(text) { variables[it.groupValues[1]] ?: it.value }

  companion object {
    private val VARIABLE = Regex("""\{\{\s*([^}\s]+)\s*}}""")
  }
}
