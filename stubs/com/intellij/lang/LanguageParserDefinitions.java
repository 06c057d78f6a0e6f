// Stand-in for the platform's per-language parser definitions: the lang.parserDefinition extensions of plugin.xml.
package com.intellij.lang;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.List;
import java.util.Map;

public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  public ParserDefinition forLanguage(Language language) {
    ComponentManagerImpl app = (ComponentManagerImpl)ApplicationManager.getApplication();
    List<Map<String, String>> list = app.getDescriptor().getExtensions().get("com.intellij.lang.parserDefinition");
    if (list == null) return null;
    for (Map<String, String> attrs : list) {
      // Fresh instance per call, exact ID only; the platform caches definitions and also checks
      // base languages.
      if (language.getID().equals(attrs.get("language"))) {
        try {
          return (ParserDefinition)app.instantiate(app.loadClass(attrs.get("implementationClass")));
        }
        catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }
}
