// Stand-in for the platform's per-language extension: the extensions of a point whose "language" attribute names the language.
package com.intellij.lang;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each call creates the matching extensions anew. */
public class LanguageExtension<T> {
  private final String myName;

  public LanguageExtension(String epName) { myName = epName; }

  @SuppressWarnings("unchecked")
  public List<T> allForLanguage(Language language) {
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    List<Map<String, String>> attrs = app.getDescriptor().getExtensions().getOrDefault(myName, List.of());
    List<T> result = new ArrayList<>();
    for (Map<String, String> a : attrs) {
      // Only an exact ID match counts; the platform's lookup also collects extensions registered
      // for base languages.
      if (!language.getID().equals(a.get("language"))) continue;
      try {
        result.add((T)app.instantiate(app.loadClass(a.getOrDefault("implementationClass", a.get("implementation")))));
      }
      catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return result;
  }

  public T forLanguage(Language language) {
    List<T> all = allForLanguage(language);
    return all.isEmpty() ? null : all.get(0);
  }
}
