// Stand-in for the TypeScript plug-in's parsed tsconfig.
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;

public interface TypeScriptConfig {
  VirtualFile getConfigFile();
}
