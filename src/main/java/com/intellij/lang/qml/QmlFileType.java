/*
 * Singleton file type named QML with default extension qml, whose files use the QML dialect of
 * JavaScript.
 */
package com.intellij.lang.qml;

import com.intellij.openapi.fileTypes.LanguageFileType;

public final class QmlFileType extends LanguageFileType {
  public static final QmlFileType INSTANCE = new QmlFileType();

  private QmlFileType() { super(QmlLanguageDialect.getInstance()); }

  @Override public String getName() { return "QML"; }
  @Override public String getDefaultExtension() { return "qml"; }
}
