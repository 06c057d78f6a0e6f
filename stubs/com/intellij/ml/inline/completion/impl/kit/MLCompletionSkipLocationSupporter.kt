// Stand-in for the ML completion engine's SkipLocationSupporter type.
package com.intellij.ml.inline.completion.impl.kit

interface MLCompletionSkipLocationSupporter
