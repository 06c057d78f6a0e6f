package com.intellij.database.util;

import com.intellij.database.model.DasDataSource;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

public final class DbImplUtilCore {
  // The data source a file is bound to whatever its content says.
  public static final Key<DasDataSource> FORCED_DATA_SOURCE = Key.create("FORCED_DATA_SOURCE");

  private DbImplUtilCore() { }

  public static DasDataSource getForcedDataSource(PsiFile file) {
    return file == null ? null : file.getUserData(FORCED_DATA_SOURCE);
  }
}
