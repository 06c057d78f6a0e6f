// Stand-in for the cloud completion's experiment declaration functions.
package com.intellij.ml.llm.completion.cloud.experiments

fun experiments(connector: AIExperimentConnector, languageId: String, block: AIExperimentsBuilder.() -> Unit): List<RawAIExperimentData> =
  AIExperimentsBuilder(connector, languageId).apply(block).result

fun AIExperimentsBuilder.release(version: String, block: AIExperimentBuilder.() -> Unit) = add(false, version, AIExperimentBuilder().apply(block))

fun AIExperimentsBuilder.eap(block: AIExperimentBuilder.() -> Unit) = add(true, null, AIExperimentBuilder().apply(block))
