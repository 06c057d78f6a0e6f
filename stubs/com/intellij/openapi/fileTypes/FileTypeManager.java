// Stand-in for the platform's file type registry: the fileType extensions of plugin.xml, matched by extension.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.List;
import java.util.Map;

public class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();

  public static FileTypeManager getInstance() { return INSTANCE; }

  /**
   * No match gives null here, where the platform returns the unknown file type.
   */
  public LanguageFileType getFileTypeByFileName(String name) {
    ComponentManagerImpl app;
    try {
      app = (ComponentManagerImpl)ApplicationManager.getApplication();
    }
    catch (IllegalStateException notBooted) {
      return null;
    }
    List<Map<String, String>> list = app.getDescriptor().getExtensions().get("com.intellij.fileType");
    if (list == null) return null;
    // Only extensions count here; the platform also matches file names and patterns.
    String extension = name.substring(name.lastIndexOf('.') + 1);
    for (Map<String, String> attrs : list) {
      if (List.of(attrs.getOrDefault("extensions", "").split(";")).contains(extension)) {
        try {
          Class<?> cls = app.loadClass(attrs.get("implementationClass"));
          return (LanguageFileType)cls.getField(attrs.getOrDefault("fieldName", "INSTANCE")).get(null);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }
}
