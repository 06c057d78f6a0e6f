// Stand-in for the ML completion engine's XML pipeline configurator: inert.
package com.intellij.ml.inline.completion.web.xml

import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

object XmlPipelineConfigurator : MLCompletionPipelineConfigurator
