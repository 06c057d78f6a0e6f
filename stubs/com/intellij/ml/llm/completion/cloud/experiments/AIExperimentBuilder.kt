// Stand-in for the cloud completion's builder of one experiment.
package com.intellij.ml.llm.completion.cloud.experiments

class AIExperimentBuilder {
  var enabled: Boolean = true
  var userFraction: Double = 1.0
  var groups: List<CommonExperiments> = emptyList()
}
