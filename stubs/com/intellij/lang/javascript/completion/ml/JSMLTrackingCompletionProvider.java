// Stand-in for the ML completion engine's tracking wrapper around a JavaScript completion provider (no tracking; it delegates).
package com.intellij.lang.javascript.completion.ml;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.javascript.completion.JSKeywordsCompletionProvider;
import com.intellij.lang.javascript.completion.JSReferenceCompletionProvider;
import com.intellij.util.ProcessingContext;

public class JSMLTrackingCompletionProvider extends CompletionProvider<CompletionParameters> {
  public enum Kind {
    KEYWORDS, REFERENCES;

    public static Kind ofProvider(CompletionProvider<?> provider) {
      return provider instanceof JSKeywordsCompletionProvider ? KEYWORDS : provider instanceof JSReferenceCompletionProvider ? REFERENCES : null;
    }
  }

  private final CompletionProvider<CompletionParameters> myProvider;

  /**
   * Kind is ignored and nothing is recorded here; calls pass straight through, unlike the real
   * wrapper, which tracks completion data.
   */
  public JSMLTrackingCompletionProvider(Kind kind, CompletionProvider<CompletionParameters> provider) { myProvider = provider; }

  @Override
  protected void addCompletions(CompletionParameters parameters, ProcessingContext context, CompletionResultSet result) {
    myProvider.addCompletionVariants(parameters, context, result);
  }
}
