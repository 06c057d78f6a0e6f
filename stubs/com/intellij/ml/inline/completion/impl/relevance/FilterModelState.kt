// Stand-in for the ML completion engine's filter model choice.
package com.intellij.ml.inline.completion.impl.relevance

enum class FilterModelState { UseDefault, Enabled, Disabled }
