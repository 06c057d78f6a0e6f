// Stand-in for the JavaScript plug-in's language service.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface JSLanguageService {
  CompletableFuture<List<JSAnnotationError>> highlight(PsiFile file);
}
