// Stand-in for the platform's action event.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation;
  private final String myPlace;
  private final InputEvent myInputEvent;
  private final boolean myContextMenu;
  private final boolean myToolbar;

  public AnActionEvent(DataContext dataContext, Presentation presentation, String place,
                       InputEvent inputEvent, boolean isContextMenu, boolean isToolbar) {
    myDataContext = dataContext;
    myPresentation = presentation;
    myPlace = place;
    myInputEvent = inputEvent;
    myContextMenu = isContextMenu;
    myToolbar = isToolbar;
  }

  public static AnActionEvent createFromAnAction(AnAction action, InputEvent event, String place, DataContext dataContext) {
    return new AnActionEvent(dataContext, action.getTemplatePresentation().clone(), place, event, false, false);
  }

  public static AnActionEvent createEvent(DataContext dataContext, Presentation presentation, String place) {
    return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation, place, null, false, false);
  }

  public static AnActionEvent createEvent(DataContext dataContext, Presentation presentation, String place, ActionUiKind uiKind, InputEvent event) {
    // The uiKind is ignored in this stub, so isFromContextMenu and isFromActionToolbar stay false,
    // while the platform sets them for a popup or toolbar kind.
    return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation, place, event, false, false);
  }

  public Project getProject() { return getData(CommonDataKeys.PROJECT); }
  public <T> T getData(DataKey<T> key) { return myDataContext.getData(key); }
  public DataContext getDataContext() { return myDataContext; }
  public Presentation getPresentation() { return myPresentation; }
  public String getPlace() { return myPlace; }
  public InputEvent getInputEvent() { return myInputEvent; }
  public boolean isFromContextMenu() { return myContextMenu; }
  public boolean isFromActionToolbar() { return myToolbar; }
  public ActionManager getActionManager() { return ActionManager.getInstance(); }
}
