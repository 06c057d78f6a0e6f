// Stand-in for the ML completion engine's EnclosuresSupporter type.
package com.intellij.ml.inline.completion.impl.kit

interface MLCompletionEnclosuresSupporter
