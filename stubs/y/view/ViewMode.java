// Stand-in for the graph library's view mode: parent/child chain and mouse events in world coordinates.
package y.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import y.base.Node;

public class ViewMode implements MouseListener, MouseMotionListener {
  protected Graph2DView view;
  protected int originalX;
  protected int originalY;
  protected MouseEvent lastMoveEvent;
  protected MouseEvent lastPressEvent;
  private ViewMode parent;
  private ViewMode child;
  private boolean active;
  private boolean editing;

  public ViewMode() { }

  public ViewMode(ViewContainer container) { view = container.getCurrentView(); }

  public void setActiveView(Graph2DView view) { this.view = view; }

  public void init() { }

  public void activate(boolean b) { active = b; }

  public boolean isActive() { return active; }

  protected void setEditing(boolean editing) { this.editing = editing; }

  public boolean isEditing() { return editing; }

  public ViewMode getChild() { return child; }

  public ViewMode getParent() { return parent; }

  /** Makes child the mode that receives this mode's events until it calls reactivateParent. */
  public void setChild(ViewMode child, MouseEvent pressEvent, MouseEvent dragEvent, MouseEvent releaseEvent) {
    if (this.child != null && this.child != child) this.child.reactivateParent();
    this.child = child;
    child.parent = this;
    if (child.view == null) child.view = view;
    child.activate(true);
    child.init();
    if (pressEvent != null) child.mousePressed(pressEvent);
    if (dragEvent != null) child.mouseDragged(dragEvent);
    if (releaseEvent != null) child.mouseReleased(releaseEvent);
  }

  public void reactivateParent() {
    activate(false);
    if (parent != null && parent.child == this) parent.child = null;
  }

  public void cancelEditing() throws UnsupportedOperationException { }

  public MouseEvent getLastMoveEvent() { return lastMoveEvent; }

  public Graph2D getGraph2D() { return view.getGraph2D(); }

  public double translateX(int x) { return view.toWorldCoordX(x); }

  public double translateY(int y) { return view.toWorldCoordY(y); }

  public HitInfo getHitInfo(MouseEvent e) { return getHitInfo(translateX(e.getX()), translateY(e.getY())); }

  public HitInfo getHitInfo(double x, double y) { return new HitInfo(view, x, y); }

  private ViewMode activeChild() { return child != null && child.isActive() ? child : null; }

  @Override
  public void mousePressed(MouseEvent e) {
    if (activeChild() != null) { child.mousePressed(e); return; }
    lastPressEvent = e;
    // Every button but the right one goes to the left-button handlers, the middle button included,
    // and shift is not told apart; the library's view mode has separate middle-button and shift
    // handlers.
    if (SwingUtilities.isRightMouseButton(e)) mousePressedRight(translateX(e.getX()), translateY(e.getY()));
    else mousePressedLeft(translateX(e.getX()), translateY(e.getY()));
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (activeChild() != null) { child.mouseReleased(e); return; }
    if (SwingUtilities.isRightMouseButton(e)) mouseReleasedRight(translateX(e.getX()), translateY(e.getY()));
    else mouseReleasedLeft(translateX(e.getX()), translateY(e.getY()));
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (activeChild() != null) { child.mouseDragged(e); return; }
    if (SwingUtilities.isRightMouseButton(e)) mouseDraggedRight(translateX(e.getX()), translateY(e.getY()));
    else mouseDraggedLeft(translateX(e.getX()), translateY(e.getY()));
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    if (activeChild() != null) { child.mouseMoved(e); return; }
    originalX = e.getX();
    originalY = e.getY();
    lastMoveEvent = e;
    mouseMoved(translateX(e.getX()), translateY(e.getY()));
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (activeChild() != null) { child.mouseClicked(e); return; }
    mouseClicked(translateX(e.getX()), translateY(e.getY()));
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    if (activeChild() != null) child.mouseEntered(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    if (activeChild() != null) child.mouseExited(e);
  }

  public void mousePressedLeft(double x, double y) { }

  public void mousePressedRight(double x, double y) { }

  public void mouseReleasedLeft(double x, double y) { }

  public void mouseReleasedRight(double x, double y) { }

  public void mouseDraggedLeft(double x, double y) { }

  public void mouseDraggedRight(double x, double y) { }

  public void mouseMoved(double x, double y) { }

  public void mouseClicked(double x, double y) { }

  protected Node hitNode(MouseEvent e) { return getHitInfo(e).getHitNode(); }
}
