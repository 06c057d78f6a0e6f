// Stand-in for the ML completion engine's pipeline configurator type.
package com.intellij.ml.inline.completion.impl.postprocessing

interface MLCompletionPipelineConfigurator
