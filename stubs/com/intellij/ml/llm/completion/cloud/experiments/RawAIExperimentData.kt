// Stand-in for the cloud completion's declared experiment: for which builds, how many users, which groups.
package com.intellij.ml.llm.completion.cloud.experiments

data class RawAIExperimentData(
  val connector: String,
  val languageId: String,
  val eap: Boolean,
  val version: String?,
  val enabled: Boolean,
  val userFraction: Double,
  val groups: List<CommonExperiments>,
)
