// Stand-in for the graph library's edit mode: selection on press, panning by right drag, node editing on double click.
package y.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import y.base.Node;
import y.base.NodeCursor;

public class EditMode extends ViewMode {
  private ViewMode editNodeMode = new ViewMode();
  /**
   * Of these flags only node editing takes effect in this stub; yFiles EditMode uses them to allow
   * node creation, moving, resizing and the rest.
   */
  private boolean nodeCreation = true, nodeEditing = true, edgeCreation = true, bendCreation = true, moveSelection = true,
    moveLabels = true, movePorts = true, labelSelection = true, moving = true, movingWithPopup = true, resizeNodes = true;
  private double rightPressX, rightPressY;

  public EditMode() { }

  public EditMode(ViewContainer container) { super(container); }

  public ViewMode getEditNodeMode() { return editNodeMode; }

  public void setEditNodeMode(ViewMode mode) { editNodeMode = mode; }

  public void allowNodeCreation(boolean b) { nodeCreation = b; }

  public void allowNodeEditing(boolean b) { nodeEditing = b; }

  public boolean isNodeEditingAllowed() { return nodeEditing; }

  public void allowEdgeCreation(boolean b) { edgeCreation = b; }

  public void allowBendCreation(boolean b) { bendCreation = b; }

  public void allowMoveSelection(boolean b) { moveSelection = b; }

  public void allowMoveLabels(boolean b) { moveLabels = b; }

  public void allowMovePorts(boolean b) { movePorts = b; }

  public void allowLabelSelection(boolean b) { labelSelection = b; }

  public void allowMoving(boolean b) { moving = b; }

  public void allowMovingWithPopup(boolean b) { movingWithPopup = b; }

  public void allowResizeNodes(boolean b) { resizeNodes = b; }

  @Override
  public void mousePressedLeft(double x, double y) {
    // A left press here only selects the hit node and clears every other selection; yFiles hands
    // presses to child modes for moving, edge creation and resizing.
    Node hit = getHitInfo(x, y).getHitNode();
    Graph2D graph = getGraph2D();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) graph.getRealizer(nc.node()).setSelected(nc.node() == hit);
    view.updateView();
  }

  @Override
  public void mousePressedRight(double x, double y) {
    rightPressX = x;
    rightPressY = y;
  }

  /** Pans the view so the world point pressed stays under the pointer. */
  @Override
  public void mouseDraggedRight(double x, double y) {
    Point2D p = view.getViewPoint2D();
    view.setViewPoint2D(p.getX() + rightPressX - x, p.getY() + rightPressY - y);
    view.updateView();
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (getChild() == null || !getChild().isActive()) {
      Node hit = getHitInfo(e).getHitNode();
      if (e.getClickCount() == 2 && hit != null && nodeEditing) {
        editNode(hit, e);
        return;
      }
    }
    super.mouseClicked(e);
  }

  /** Starts editing with the edit-node mode as the child mode. */
  public void editNode(Node node, java.util.EventObject event) {
    if (!(editNodeMode instanceof CellEditorMode)) return;
    setChild(editNodeMode, null, null, null);
    if (!((CellEditorMode)editNodeMode).editNode(node, event)) editNodeMode.reactivateParent();
  }
}
