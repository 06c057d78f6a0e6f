// Stand-in for the TypeScript plug-in's config lookup: the nearest tsconfig*.json up the folders.
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public final class TypeScriptConfigUtil {
  public static final String TS_CONFIG = "tsconfig.json";

  public static TypeScriptConfig getConfigForFile(Project project, VirtualFile file) {
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile config = dir.findChild(TS_CONFIG);
      if (config == null) {
        for (VirtualFile child : dir.getChildren()) {
          if (child.getName().startsWith("tsconfig.") && child.getName().endsWith(".json")) config = child;
        }
      }
      if (config != null) {
        VirtualFile found = config;
        return () -> found;
      }
    }
    return null;
  }

  public static boolean isNonStandardName(TypeScriptConfig config) {
    return config != null && !TS_CONFIG.equals(config.getConfigFile().getName());
  }

  public static String getConfigProjectFileName(TypeScriptConfig config) {
    return config.getConfigFile().getPath();
  }

  public static String getNonStandardProjectFileName(TypeScriptConfig config) {
    return isNonStandardName(config) ? getConfigProjectFileName(config) : null;
  }

  public static String getNonStandardProjectFileName(PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    return virtualFile == null ? null : getNonStandardProjectFileName(getConfigForFile(file.getProject(), virtualFile));
  }
}
