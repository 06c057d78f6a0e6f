// Stand-in for the platform's build event.
package com.intellij.build.events;

public interface BuildEvent {
  String getMessage();
}
