/*
 * Edit mode that, shortly after the mouse comes to rest, passes Swing-level events to the
 * component that renders the node under the pointer. A JByToSwingEventsDelegatingMode is kept as a
 * possible child, and an Alarm installs it 300 ms after init or after a release unless node
 * editing is active. Presses, deactivation, cancel and reactivateParent cancel any pending request
 * and remove the child, sending it a synthetic exit first. mouseMoved keeps the child's target set
 * to the hovered node's renderer. dispose releases the alarm.
 */
package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.graph.GraphDataKeys;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.services.GraphNodeRealizerService;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeCellRenderer;
import com.intellij.openapi.graph.view.PopupMode;
import com.intellij.util.Alarm;
import com.intellij.util.AlarmFactory;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

import y.base.Node;
import y.view.EditMode;
import y.view.HitInfo;
import y.view.NodeRealizer;
import y.view.ViewContainer;

public class JBEditMode extends EditMode implements Disposable {
  /**
   * Delay in milliseconds between init or a release and installing the delegating child.
   */
  private static final int EVENTS_DELEGATING_MODE_ACTIVATION_DELAY = 300;

  @NotNull private final JByToSwingEventsDelegatingMode myEventsDelegatingMode = new JByToSwingEventsDelegatingMode(false);
  /**
   * Owned by this mode; dispose releases it.
   */
  @NotNull private final Alarm myEventsDelegatingModeActivationAlarm = AlarmFactory.getInstance().create();

  public JBEditMode(ViewContainer view) {
    super(view);
  }

  public JBEditMode() {
    super();
  }

  @Override
  public void dispose() {
    myEventsDelegatingModeActivationAlarm.dispose();
  }

  @Override
  public void init() {
    scheduleEventsDelegatingMode();
  }

  @Override
  public void cancelEditing() throws UnsupportedOperationException {
    deactivateEventsDelegating();
    // The delegating child is removed before the default cancel runs.
    super.cancelEditing();
  }

  @Override
  public void reactivateParent() {
    deactivateEventsDelegating();
    super.reactivateParent();
  }

  @Override
  public void activate(boolean active) {
    if (!active) {
      deactivateEventsDelegating();
    }
    super.activate(active);
  }


  @Override
  public void mousePressed(MouseEvent e) {
    // Delegation is dropped before the edit mode's own press handling.
    deactivateEventsDelegating();
    super.mousePressed(e);
  }


  @Override
  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    // Re-arms delegation after each release.
    scheduleEventsDelegatingMode();
  }

  private void scheduleEventsDelegatingMode() {
    // Earlier requests are dropped, so only the latest one runs; rapid releases restart the 300 ms
    // wait.
    myEventsDelegatingModeActivationAlarm.cancelAllRequests();
    myEventsDelegatingModeActivationAlarm.addRequest(() -> {
      // Skipped while node editing is active, so it does not replace the cell editor's child mode.
      if (!getEditNodeMode().isActive()) {
        setChild(myEventsDelegatingMode, null,null, null);
      }
    }, EVENTS_DELEGATING_MODE_ACTIVATION_DELAY);
  }

  private void deactivateEventsDelegating() {
    myEventsDelegatingModeActivationAlarm.cancelAllRequests();
    if (myEventsDelegatingMode.isActive()) {
      // The exit event copies the last move's component, time, modifiers, position and click
      // count, so the delegated component gets a leave at the last known pointer spot.
      MouseEvent e = myEventsDelegatingMode.getLastMoveEvent();
      // With no recorded move, no exit event is sent and the child is only removed.
      if (e != null) {
        MouseEvent exitEvent = new MouseEvent(e.getComponent(),
                                              MouseEvent.MOUSE_EXITED,
                                              e.getWhen(),
                                              e.getModifiers(),
                                              e.getX(),
                                              e.getY(),
                                              e.getClickCount(),
                                              e.isPopupTrigger());
        myEventsDelegatingMode.mouseExited(exitEvent);
      }

      myEventsDelegatingMode.reactivateParent();
    }
  }

  @Override
  public void mouseDraggedRight(double x, double y) {
    Graph2DView graph2DView = (Graph2DView)GraphBase.wrap(view, Graph2DView.class);
    GraphBuilder graphBuilder = (GraphBuilder) GraphDataKeys.getData(graph2DView, GraphDataKeys.GRAPH_BUILDER.getName());
    // Compared by reference to Boolean.TRUE, so a missing flag counts as no popup.
    Boolean isPopupActive = graphBuilder.getUserData(PopupMode.IS_POPUP_ACTIVE_KEY);
    // Right drags are ignored while a node is being edited or a popup is open.
    if (!getEditNodeMode().isActive() && isPopupActive != Boolean.TRUE) {
      super.mouseDraggedRight(x, y);
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Graph2DView graph2DView = (Graph2DView)GraphBase.wrap(view, Graph2DView.class);
    GraphBuilder graphBuilder = (GraphBuilder) GraphDataKeys.getData(graph2DView, GraphDataKeys.GRAPH_BUILDER.getName());
    // Hit testing and the move handling run through the builder's tryRunReadAction.
    graphBuilder.getActionExecutor().tryRunReadAction(() -> {
      HitInfo hitInfo = getHitInfo(e);
      Node hitNode = hitInfo.getHitNode();
      if (hitNode != null) {
        // Over a node, the delegate is switched to that node's renderer before the default move
        // handling.
        updateCurrentSwingEventsReceiver(hitNode);
        JBEditMode.super.mouseMoved(e);
      } else {
        // Off nodes, the mode's move fields are updated here and the coordinate overload is called
        // directly with world coordinates from translateX and translateY.
        originalX = e.getX();
        originalY = e.getY();
        double x = translateX(e.getX());
        double y = translateY(e.getY());
        lastMoveEvent = e;
        super.mouseMoved(x, y);
      }
    });
  }

  private void updateCurrentSwingEventsReceiver(@NotNull Node hitNode) {
    if (hitNode == null) {
      throwNotNullViolation(0);
    }
    NodeRealizer realizer = getGraph2D().getRealizer(hitNode);
    com.intellij.openapi.graph.view.NodeRealizer graphBaseRealizer = (com.intellij.openapi.graph.view.NodeRealizer)GraphBase.wrap(realizer, com.intellij.openapi.graph.view.NodeRealizer.class); 
    NodeCellRenderer cellRenderer = GraphNodeRealizerService.getInstance().getNodeCellRenderer(graphBaseRealizer);
    // Without a renderer or a renderer component, the previous delegate stays in place.
    if (cellRenderer == null) return;
    Graph2DView graph2DView = (Graph2DView)GraphBase.wrap(view, Graph2DView.class);
    JComponent cellRendererComponent = cellRenderer.getNodeCellRendererComponent(graph2DView, graphBaseRealizer, null, graphBaseRealizer.isSelected());
    if (cellRendererComponent == null) return;
    // Only one delegate is kept at a time, offset by the node's top-left corner like the cell
    // editor.
    myEventsDelegatingMode.removeAllDelegateComponents();
    AffineTransform transformation = AffineTransform.getTranslateInstance(realizer.getX(), realizer.getY());
    myEventsDelegatingMode.addDelegateComponent(cellRendererComponent, transformation);
  }
  private static void throwNotNullViolation(int i) {
    throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "hitNode", "com/intellij/openapi/graph/impl/view/JBEditMode", "updateCurrentSwingEventsReceiver"));
  }
}
