// Stand-in for the ML completion engine's C/C++ suggestion enricher: inert.
package com.intellij.ml.inline.completion.cpp

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase

class OCSuggestionEnricher : SuggestionEnricherBase()
