// Stand-in for the platform's per-language extension: the extensions of plugin.xml whose language attribute names the language (or "any").
package com.intellij.lang;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguageExtension<T> {
  private final String myName;

  public LanguageExtension(String epName) { myName = epName; }

  @SuppressWarnings("unchecked")
  public List<T> allForLanguage(Language language) {
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    List<Map<String, String>> attrs = app.getDescriptor().getExtensions().getOrDefault(myName, List.of());
    List<Object> instances = app.getExtensions(myName);
    List<T> result = new ArrayList<>();
    for (int i = 0; i < attrs.size(); i++) {
      String id = attrs.get(i).get("language");
      if (language != null && language.getID().equals(id) || "any".equals(id)) result.add((T)instances.get(i));
    }
    return result;
  }

  public T forLanguage(Language language) {
    List<T> all = allForLanguage(language);
    return all.isEmpty() ? null : all.get(0);
  }
}
