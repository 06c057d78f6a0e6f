// Stand-in for the graph library's in-place node editing mode (the subclass supplies the editing).
package y.view;

import java.util.EventObject;

import y.base.DataMap;
import y.base.DataProvider;
import y.base.Node;

public class CellEditorMode extends ViewMode {
  /**
   * This stub ignores both maps; yFiles takes each node's editor and user object from them.
   */
  public CellEditorMode(DataProvider nodeCellEditorProvider, DataMap userObjectMap) { }

  public boolean editNode(Node node, EventObject event) { return false; }

  public boolean isNodeEditable(Node node) { return false; }

  public Object getUserObject(Node node) { return null; }

  public void setUserObject(Node node, Object data) { }

  public NodeCellEditor getNodeCellEditor(Node node) { return null; }

  public boolean isCellEditing() { return false; }

  public void startCellEditing(NodeRealizer realizer, NodeCellEditor editor) { }

  public NodeCellEditor getEditor() { return null; }

  public Node getEditingNode() { return null; }

  public void cancelCellEditing() { }

  public boolean stopCellEditing() { return true; }
}
