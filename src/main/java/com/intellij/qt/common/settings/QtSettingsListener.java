/*
 * QtSettings publishes on this topic; both callbacks do nothing by default, so a listener
 * overrides only the ones it needs.
 */
package com.intellij.qt.common.settings;

import com.intellij.util.messages.Topic;

public interface QtSettingsListener {
  Topic<QtSettingsListener> TOPIC = Topic.create("Qt settings", QtSettingsListener.class);

  default void onLastQmlPathChanged(String path) {
  }

  default void onCurrentProfileChanged(String profile) {
  }
}
