// Stand-in for the C/C++ plug-in's language.
package com.jetbrains.cidr.lang

import com.intellij.lang.Language

class OCLanguage private constructor() : Language("ObjectiveC") {
  companion object {
    private val INSTANCE = OCLanguage()
    @JvmStatic fun getInstance(): OCLanguage = INSTANCE
  }
}
