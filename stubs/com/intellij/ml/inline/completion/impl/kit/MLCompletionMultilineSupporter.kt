// Stand-in for the ML completion engine's MultilineSupporter type.
package com.intellij.ml.inline.completion.impl.kit

interface MLCompletionMultilineSupporter
