// Stand-in for the ML completion engine's C/C++ pipeline configurator: inert.
package com.intellij.ml.inline.completion.cpp

import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

object OCPipelineConfigurator : MLCompletionPipelineConfigurator
