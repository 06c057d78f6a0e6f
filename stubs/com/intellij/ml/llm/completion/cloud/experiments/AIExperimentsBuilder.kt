// Stand-in for the cloud completion's builder of a connector's experiments.
package com.intellij.ml.llm.completion.cloud.experiments

class AIExperimentsBuilder(val connector: AIExperimentConnector, val languageId: String) {
  val result = ArrayList<RawAIExperimentData>()

  fun add(eap: Boolean, version: String?, builder: AIExperimentBuilder) {
    result.add(RawAIExperimentData(connector.javaClass.name, languageId, eap, version, builder.enabled, builder.userFraction, builder.groups))
  }
}
