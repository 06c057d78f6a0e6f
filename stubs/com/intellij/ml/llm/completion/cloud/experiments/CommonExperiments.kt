// Stand-in for the cloud completion's experiment groups.
package com.intellij.ml.llm.completion.cloud.experiments

enum class CommonExperiments { CloudControl, TextCompletionOn, JetDisabledFilters }
