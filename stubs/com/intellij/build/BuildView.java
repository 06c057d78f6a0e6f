// Stand-in for the platform's build view: a console that keeps the events it was given.
package com.intellij.build;

import com.intellij.build.events.BuildEvent;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public class BuildView implements ExecutionConsole {
  private final ExecutionConsole myConsole;
  private final List<BuildEvent> myEvents = new ArrayList<>();

  public BuildView(Project project, ExecutionConsole console, DefaultBuildDescriptor descriptor, String selectionStateKey, ViewManager viewManager) {
    myConsole = console;
  }

  /**
   * Only records the event in a list, where the platform's build view displays it.
   */
  public void onEvent(Object buildId, BuildEvent event) { myEvents.add(event); }

  public List<BuildEvent> getEvents() { return myEvents; }

  @Override
  public JComponent getComponent() { return myConsole.getComponent(); }
}
