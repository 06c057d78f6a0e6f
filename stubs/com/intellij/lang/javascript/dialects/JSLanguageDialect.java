// Stand-in for the JavaScript plug-in's language dialect.
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavascriptLanguage;

public abstract class JSLanguageDialect extends Language {
  private final DialectOptionHolder myOptionHolder;

  protected JSLanguageDialect(String id, DialectOptionHolder optionHolder) {
    super(id);
    myOptionHolder = optionHolder;
  }

  public DialectOptionHolder getOptionHolder() { return myOptionHolder; }

  /**
   * Unlike the platform's Language.isKindOf, which walks the base-language chain, this stub
   * accepts only the dialect itself and JavascriptLanguage.INSTANCE.
   */
  @Override
  public boolean isKindOf(Language another) { return another == this || another == JavascriptLanguage.INSTANCE; }
}
