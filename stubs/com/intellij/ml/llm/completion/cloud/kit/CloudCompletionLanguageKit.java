// Stand-in for the cloud completion's language kit.
package com.intellij.ml.llm.completion.cloud.kit;

import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector;

public interface CloudCompletionLanguageKit {
  String getDisplayName();
  ContextCollector getContextCollector();
  CloudCompletionKitSettings getDefaultLanguageSettings();
}
