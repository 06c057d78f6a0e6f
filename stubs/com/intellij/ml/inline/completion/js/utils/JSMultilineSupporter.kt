// Stand-in for the ML completion engine's JS multiline supporter: inert.
package com.intellij.ml.inline.completion.js.utils

import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter

class JSMultilineSupporter : MLCompletionMultilineSupporter
