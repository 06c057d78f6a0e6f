// Stand-in for the full-line completion engine's model settings.
package org.jetbrains.completion.full.line.language

import com.intellij.lang.Language

data class ModelSettings(val language: Language, val baseModelPropertiesVersion: String)
