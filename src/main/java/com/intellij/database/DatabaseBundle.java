/*
 * Looks up a message by key in the DatabaseBundle resource bundle and formats it with
 * MessageFormat; a missing key throws MissingResourceException.
 */
package com.intellij.database;

import org.jetbrains.annotations.PropertyKey;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class DatabaseBundle {
  private static final String BUNDLE = "messages.DatabaseBundle";

  private DatabaseBundle() { }

  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
