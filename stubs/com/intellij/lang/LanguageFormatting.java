// Stand-in for the platform's per-language formatting model builders: the lang.formatter extensions of plugin.xml.
package com.intellij.lang;

import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.List;
import java.util.Map;

public final class LanguageFormatting {
  public static final LanguageFormatting INSTANCE = new LanguageFormatting();

  public FormattingModelBuilder forLanguage(Language language) {
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    List<Map<String, String>> list = app.getDescriptor().getExtensions().get("com.intellij.lang.formatter");
    if (list == null || language == null) return null;
    for (Map<String, String> attrs : list) {
      // Exact ID match, new instance per call; the platform caches builders and falls back to base
      // languages.
      if (language.getID().equals(attrs.get("language"))) {
        try {
          return (FormattingModelBuilder)app.instantiate(app.loadClass(attrs.get("implementationClass")));
        }
        catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }
}
