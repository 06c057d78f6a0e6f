/*
 * Defines QML as a JavaScript language dialect whose lexer options turn QML words into JavaScript
 * keyword tokens. The QML holder is declared before INSTANCE because static fields initialize in
 * textual order, and the private constructor passes QML to the base dialect; with INSTANCE
 * declared first, the constructor would receive null. Map.ofEntries builds an immutable map and
 * throws at class load on a duplicate word. Other code reaches the single instance through
 * getInstance.
 */
package com.intellij.lang.qml;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageDialect;

import java.util.Map;

import static java.util.Map.entry;

public class QmlLanguageDialect extends JSLanguageDialect {
  /** The QML option holder: the QML words become keywords. */
  public static final DialectOptionHolder QML = new DialectOptionHolder("QML", Map.ofEntries(
    entry("property", JSTokenTypes.PROPERTY_KEYWORD), entry("readonly", JSTokenTypes.READONLY_KEYWORD),
    entry("required", JSTokenTypes.REQUIRED_KEYWORD), entry("signal", JSTokenTypes.SIGNAL_KEYWORD),
    entry("component", JSTokenTypes.COMPONENT_KEYWORD), entry("pragma", JSTokenTypes.PRAGMA_KEYWORD),
    entry("Singleton", JSTokenTypes.SINGLETON_KEYWORD), entry("on", JSTokenTypes.ON_KEYWORD), entry("as", JSTokenTypes.AS_KEYWORD),
    entry("alias", JSTokenTypes.ALIAS_KEYWORD), entry("bool", JSTokenTypes.BOOL_KEYWORD), entry("double", JSTokenTypes.DOUBLE_KEYWORD),
    entry("int", JSTokenTypes.INT_KEYWORD), entry("string", JSTokenTypes.STRING_KEYWORD), entry("url", JSTokenTypes.URL_KEYWORD),
    entry("real", JSTokenTypes.REAL_KEYWORD)));
  private static final QmlLanguageDialect INSTANCE = new QmlLanguageDialect();

  private QmlLanguageDialect() { super("QML", QML); }

  public static QmlLanguageDialect getInstance() { return INSTANCE; }
}
