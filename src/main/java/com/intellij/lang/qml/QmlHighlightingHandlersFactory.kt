/*
 * Supplies the JavaScript highlighting machinery with a QML-specific keyword visitor, so keyword
 * highlighting in QML differs while everything else comes from the JavaScript factory.
 */
package com.intellij.lang.qml

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSHighlightingHandlersFactory
import com.intellij.lang.javascript.highlighting.JSKeywordHighlighterVisitor
import com.intellij.lang.qml.highlighting.QmlKeywordHighlighterVisitor

class QmlHighlightingHandlersFactory : JSHighlightingHandlersFactory() {

  /**
   * Dialect options go unused; only the holder is passed on.
   */
  override fun createKeywordHighlighterVisitor(holder: HighlightInfoHolder, dialectOptionHolder: DialectOptionHolder): JSKeywordHighlighterVisitor {
    return QmlKeywordHighlighterVisitor(holder)
  }
}
