// Stand-in for the ML completion engine's JS skip-location supporter: inert.
package com.intellij.ml.inline.completion.js

import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter

class JSDialectSkipLocationSupporter : MLCompletionSkipLocationSupporter
