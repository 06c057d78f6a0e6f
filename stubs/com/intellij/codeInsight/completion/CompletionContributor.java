// Stand-in for the platform's completion contributor: providers extended at patterns; the completion.contributor extensions of a language.
package com.intellij.codeInsight.completion;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.patterns.ElementPattern;
import com.intellij.platform.lsp.impl.LspCompletionContributor;
import com.intellij.psi.PsiElement;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CompletionContributor {
  private static final String EP = "com.intellij.completion.contributor";
  private final List<Extension> myExtensions = new ArrayList<>();

  private record Extension(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {}

  public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    myExtensions.add(new Extension(type, place, provider));
  }

  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Extension e : myExtensions) {
      if (result.isStopped()) return;
      ProcessingContext context = new ProcessingContext();
      if ((e.type == null || e.type == parameters.getCompletionType()) && e.place.accepts(parameters.getPosition(), context)) {
        e.provider.addCompletionVariants(parameters, context, result);
      }
    }
  }

  /** The (once created) contributors of the position's language in plugin.xml order, then the platform's own LSP contributor. */
  public static List<CompletionContributor> forParameters(CompletionParameters parameters) {
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    List<Map<String, String>> attrs = app.getDescriptor().getExtensions().getOrDefault(EP, List.of());
    List<Object> instances = app.getExtensions(EP);
    Language language = parameters.getPosition().getLanguage();
    List<CompletionContributor> result = new ArrayList<>();
    for (int i = 0; i < attrs.size(); i++) {
      // Only contributors whose language attribute equals the position's language id are taken,
      // where the platform also takes those registered for its base languages and for any
      // language.
      if (language != null && language.getID().equals(attrs.get(i).get("language"))) result.add((CompletionContributor)instances.get(i));
    }
    result.add(LspCompletionContributor.INSTANCE);
    return result;
  }
}
