/*
 * Message-bus topic for QML settings events; both callbacks default to no-ops, so subscribers
 * override only what they need.
 */
package com.intellij.lang.qml.settings;

import com.intellij.util.messages.Topic;

public interface QmlSettingsListener {
  Topic<QmlSettingsListener> TOPIC = new Topic<>(QmlSettingsListener.class.getSimpleName(), QmlSettingsListener.class);
  default void onLSPEnabledChanged(boolean enabled) {}
  default void onResetImports() {}
}
