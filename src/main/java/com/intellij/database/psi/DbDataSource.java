package com.intellij.database.psi;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.RawDataSource;
import com.intellij.psi.PsiElement;

// A data source as a PSI element.
public interface DbDataSource extends PsiElement, DasDataSource {
  RawDataSource getDelegate();
}
