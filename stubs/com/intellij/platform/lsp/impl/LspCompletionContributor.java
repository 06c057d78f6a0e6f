// Stand-in for the platform's LSP completion contributor: no language server runs; it counts the calls it gets.
package com.intellij.platform.lsp.impl;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;

public class LspCompletionContributor extends CompletionContributor {
  public static final LspCompletionContributor INSTANCE = new LspCompletionContributor();
  public int calls;

  @Override
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) { calls++; }
}
