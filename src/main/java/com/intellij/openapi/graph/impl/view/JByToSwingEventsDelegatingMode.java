package com.intellij.openapi.graph.impl.view;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

import y.view.ViewMode;

/**
 * Child view mode that hands the view's mouse events to Swing components laid over the graph. Each delegate component is
 * placed in world coordinates by its transform; an event is converted from view to world to component coordinates and
 * dispatched to the deepest child under the pointer, with enter and exit events when that child changes.
 */
public class JByToSwingEventsDelegatingMode extends ViewMode {
  private final boolean myFocusOnPress;
  private final List<JComponent> myComponents = new ArrayList<>();
  private final List<AffineTransform> myTransforms = new ArrayList<>();
  @Nullable private Component myLastTarget;

  /**
   * @param focusOnPress whether a press gives the focus to the component under the pointer (for editors)
   */
  public JByToSwingEventsDelegatingMode(boolean focusOnPress) {
    myFocusOnPress = focusOnPress;
  }

  public void addDelegateComponent(JComponent component, AffineTransform transform) {
    if (component.getWidth() <= 0 || component.getHeight() <= 0) {
      component.setSize(component.getPreferredSize());
    }
    component.validate();
    myComponents.add(component);
    myTransforms.add(transform);
  }

  public void removeAllDelegateComponents() {
    myComponents.clear();
    myTransforms.clear();
    myLastTarget = null;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    lastMoveEvent = e;
    delegate(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    lastMoveEvent = e;
    delegate(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    Component target = delegate(e);
    if (myFocusOnPress && target != null) target.requestFocusInWindow();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    delegate(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    delegate(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    if (myLastTarget != null) {
      dispatch(e, MouseEvent.MOUSE_EXITED, myLastTarget, new Point(e.getX(), e.getY()));
      myLastTarget = null;
    }
  }

  /**
   * Sends the event to the deepest component under it and returns that component, or null if no delegate is hit.
   */
  @Nullable
  private Component delegate(MouseEvent e) {
    Component target = null;
    Point point = null;
    for (int i = myComponents.size() - 1; i >= 0 && target == null; i--) {
      JComponent component = myComponents.get(i);
      Point p = toComponent(e, myTransforms.get(i));
      if (p == null) continue;
      Component deepest = SwingUtilities.getDeepestComponentAt(component, p.x, p.y);
      if (deepest != null) {
        target = deepest;
        point = SwingUtilities.convertPoint(component, p, deepest);
      }
    }
    if (target != myLastTarget) {
      if (myLastTarget != null) dispatch(e, MouseEvent.MOUSE_EXITED, myLastTarget, new Point(-1, -1));
      if (target != null) dispatch(e, MouseEvent.MOUSE_ENTERED, target, point);
      myLastTarget = target;
    }
    if (target != null) dispatch(e, e.getID(), target, point);
    return target;
  }

  @Nullable
  private Point toComponent(MouseEvent e, AffineTransform transform) {
    Point2D world = new Point2D.Double(view.toWorldCoordX(e.getX()), view.toWorldCoordY(e.getY()));
    try {
      Point2D p = transform.inverseTransform(world, null);
      return new Point((int)Math.floor(p.getX()), (int)Math.floor(p.getY()));
    }
    catch (NoninvertibleTransformException ex) {
      return null;
    }
  }

  private static void dispatch(MouseEvent e, int id, Component target, Point p) {
    target.dispatchEvent(new MouseEvent(target, id, e.getWhen(), e.getModifiersEx(), p.x, p.y, e.getXOnScreen(), e.getYOnScreen(),
                                        e.getClickCount(), e.isPopupTrigger(), e.getButton()));
  }
}
