// Stand-in for the ML completion engine's JS enclosures supporter: inert.
package com.intellij.ml.inline.completion.js

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter

class JSDialectEnclosuresSupporter(val dialect: DialectOptionHolder) : MLCompletionEnclosuresSupporter
