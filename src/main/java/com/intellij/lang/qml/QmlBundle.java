/*
 * Resolves a message key against the messages.QmlBundle resource bundle and fills MessageFormat
 * placeholders such as {0} from the arguments.
 */
package com.intellij.lang.qml;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class QmlBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.QmlBundle");

  public static String message(String key, Object... params) {
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
