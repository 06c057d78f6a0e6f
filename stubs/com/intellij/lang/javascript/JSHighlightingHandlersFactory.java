// Stand-in for the JavaScript plug-in's per-dialect highlighting handlers (JavaScript.highlightingHandlersFactory).
package com.intellij.lang.javascript;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.javascript.highlighting.JSHighlighter;
import com.intellij.lang.javascript.highlighting.JSKeywordHighlighterVisitor;

public class JSHighlightingHandlersFactory {
  private static final LanguageExtension<JSHighlightingHandlersFactory> EP = new LanguageExtension<>("JavaScript.highlightingHandlersFactory");

  public static JSHighlightingHandlersFactory forLanguage(Language language) {
    JSHighlightingHandlersFactory factory = EP.forLanguage(language);
    return factory == null ? new JSHighlightingHandlersFactory() : factory;
  }

  public JSKeywordHighlighterVisitor createKeywordHighlighterVisitor(HighlightInfoHolder holder, DialectOptionHolder dialectOptionHolder) {
    return new JSKeywordHighlighterVisitor(holder, new JSHighlighter(dialectOptionHolder));
  }
}
