// Stand-in for the graph library's in-place node editor.
package y.view;

import javax.swing.CellEditor;
import javax.swing.JComponent;

public interface NodeCellEditor extends CellEditor {
  JComponent getNodeCellEditorComponent(Graph2DView view, NodeRealizer realizer, Object value, boolean isSelected);
}
