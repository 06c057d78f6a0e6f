// Stand-in for the platform's build start event.
package com.intellij.build.events;

public interface StartBuildEvent extends BuildEvent {
}
