// Stand-in for the platform's active execution target of a project.
package com.intellij.execution;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

@Service(Service.Level.PROJECT)
public final class ExecutionTargetManager {
  public static final Topic<ExecutionTargetListener> TOPIC = new Topic<>("ExecutionTarget", ExecutionTargetListener.class);
  private ExecutionTarget myActiveTarget;

  public ExecutionTargetManager(Project project) { }

  public static ExecutionTargetManager getInstance(Project project) { return project.getService(ExecutionTargetManager.class); }

  /**
   * This stays null until set, whereas the platform returns a default target.
   */
  public ExecutionTarget getActiveTarget() { return myActiveTarget; }

  public void setActiveTarget(ExecutionTarget target) { myActiveTarget = target; }
}
