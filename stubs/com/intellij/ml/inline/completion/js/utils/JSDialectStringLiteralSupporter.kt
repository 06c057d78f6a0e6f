// Stand-in for the ML completion engine's JS string literal supporter: inert.
package com.intellij.ml.inline.completion.js.utils

import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter

class JSDialectStringLiteralSupporter : MLCompletionStringLiteralSupporter
