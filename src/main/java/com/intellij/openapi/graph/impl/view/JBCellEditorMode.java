/*
 * Lets the user edit a graph node in place through a Swing component laid over the node. editNode
 * and startCellEditing ask the provider for the node's NodeCellEditor and register a listener on
 * it, and installEditor adds the editor's component to the canvas. installEditor also sets a child
 * delegating mode that passes mouse events to that component and adds a drawable that paints it.
 * Editing is in progress exactly while myCurrentEditor is non-null. An edit ends through the
 * editor's stop or cancel, which fires MyCellEditorListener, which calls cellEditingStopped or
 * cellEditingCanceled and from there removeEditor. Mouse presses on other nodes and permanent
 * focus changes also end the edit.
 */
package com.intellij.openapi.graph.impl.view;

import java.applet.Applet;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import y.base.DataMap;
import y.base.DataProvider;
import y.base.Node;
import y.util.DataProviders;
import y.view.CellEditorMode;
import y.view.Graph2DCanvas;
import y.view.HitInfo;
import y.view.NodeCellEditor;
import y.view.NodeRealizer;

public class JBCellEditorMode extends CellEditorMode {
  /**
   * Source of editors per node; any value it returns that is not a NodeCellEditor counts as no
   * editor, see getNodeCellEditor.
   */
  @NotNull private final DataProvider myNodeCellEditorProvider;
  @NotNull private final DataMap myUserObjectMap;
  /**
   * One shared listener instance, so the object added in startCellEditing is the same one removed
   * in cellEditingStopped and cellEditingCanceled.
   */
  @NotNull private final CellEditorListener myCellEditorListener = new MyCellEditorListener();

  /**
   * Non-null exactly while an edit is open; isCellEditing tests only this field.
   */
  @Nullable private NodeCellEditor myCurrentEditor;
  @Nullable private NodeRealizer myCurrentEditedNodeRealizer;
  @Nullable private JComponent myCurrentEditorComponent;
  @Nullable private JByToSwingEventsDelegatingMode myEventsDelegatingMode;
  @Nullable private JBGraphEditorComponentDrawable myEditorComponentDrawable;
  @Nullable private PropertyChangeListener myFocusOwnerChangeListener;

  public JBCellEditorMode(NodeCellEditor nodeCellEditor, DataMap userObjectMap) {
    // A constant provider hands the same editor to every node, so isNodeEditable is true for all
    // nodes.
    this(DataProviders.createConstantDataProvider(nodeCellEditor), userObjectMap);
  }

  public JBCellEditorMode(DataProvider nodeCellEditorProvider, DataMap userObjectMap) {
    super(nodeCellEditorProvider, userObjectMap);
    myNodeCellEditorProvider = nodeCellEditorProvider;
    myUserObjectMap = userObjectMap;
  }

  @Override
  public boolean editNode(Node node, EventObject eventObject) {
    // An open edit must commit first; if the current editor refuses to stop, the new edit is
    // refused rather than forced.
    if (!isNodeEditable(node) || isCellEditing() && !stopCellEditing()) return false;

    NodeRealizer realizer = getGraph2D().getRealizer(node);
    NodeCellEditor editor = getNodeCellEditor(node);
    // With a null event the isCellEditable check is skipped, so a call without an event starts
    // editing whenever an editor exists.
    if (editor == null || eventObject != null && !editor.isCellEditable(eventObject)) return false;

    startCellEditing(realizer, editor);
    if (eventObject instanceof MouseEvent && ((MouseEvent)eventObject).getID() == MouseEvent.MOUSE_CLICKED) {
      // pass the activating click on to the freshly installed editor component
      if (myEventsDelegatingMode != null && isCellEditing()) {
        myEventsDelegatingMode.mouseClicked((MouseEvent)eventObject);
      }
    }
    return true;
  }

  @Override
  public boolean isNodeEditable(Node node) {
    return getNodeCellEditor(node) != null;
  }

  /**
   * Starts an edit on a double click over a node; once an edit is open, it checks the focus owner
   * and presses on other nodes.
   */
  private void startOrStopEditing(MouseEvent e) {
    if (!isCellEditing()) {
      if (!shouldStartCellEditing(e)) return;

      HitInfo hitInfo = getHitInfo(e);
      if (hitInfo.getHitNode() == null) return;
      editNode(hitInfo.getHitNode(), e);

      // When NodeRealizer.z is false, returns right after trying to start the edit.
      if (!NodeRealizer.z) return;
    }

    Component activeComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    cancelEditingIfOutsideEditor(activeComponent);

    if (isCellEditing() && e.getID() == MouseEvent.MOUSE_PRESSED) {
      cancelEditingIfAnotherNodeWasClicked(e);
    }
  }

  @Override
  @Nullable
  public Object getUserObject(Node node) {
    // The node argument is ignored and the value is read for the currently edited realizer's node,
    // so myCurrentEditedNodeRealizer must be set before this is called, as startCellEditing does.
    return myUserObjectMap.get(myCurrentEditedNodeRealizer.getNode());
  }

  @Override
  public void setUserObject(Node node, Object data) {
    myUserObjectMap.set(node, data);
  }

  protected boolean shouldStartCellEditing(@NotNull MouseEvent e) {
    if (e == null) {
      throwNotNullViolation(0);
    }
    // Only a MOUSE_CLICKED event with click count exactly 2 starts an edit; a press, a single
    // click or a third click does not.
    return e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2;
  }

  @Override
  @Nullable
  public NodeCellEditor getNodeCellEditor(Node node) {
    Object o = myNodeCellEditorProvider != null ? myNodeCellEditorProvider.get(node) : null;
    return o instanceof NodeCellEditor ? (NodeCellEditor)o : null;
  }

  @Override
  public boolean isCellEditing() {
    return myCurrentEditor != null;
  }

  @Override
  public void startCellEditing(NodeRealizer r, NodeCellEditor editor) {
    // The previous edit is committed or, if the editor refuses, canceled; the cancel clears
    // myCurrentEditor only if the editor notifies the listener.
    if (isCellEditing()) {
      if (!stopCellEditing()) {
        cancelCellEditing();
      }
    }

    // Re-checked because the old editor may not have ended; in that case the new edit is not
    // started.
    if (!isCellEditing()) {
      myCurrentEditor = editor;
      // Stored before getUserObject below, which reads this field to find the node.
      myCurrentEditedNodeRealizer = r;
      // The listener is added before the component is built, so a stop or cancel from the editor
      // reaches the teardown methods.
      editor.addCellEditorListener(myCellEditorListener);
      JComponent componentToInstall = editor.getNodeCellEditorComponent(view, r, getUserObject(r.getNode()), r.isSelected());
      installEditor(componentToInstall, r);
    }
  }

  @Override
  @Nullable
  public NodeCellEditor getEditor() {
    return myCurrentEditor;
  }

  @Override
  @Nullable
  public Node getEditingNode() {
    return myCurrentEditedNodeRealizer != null ? myCurrentEditedNodeRealizer.getNode() : null;
  }

  @Override
  public void cancelCellEditing() {
    if (myCurrentEditor != null) {
      myCurrentEditor.cancelCellEditing();
    }
  }

  @Override
  public boolean stopCellEditing() {
    // With no edit open, this returns true, so callers treat it as already stopped and never fall
    // back to cancel.
    return myCurrentEditor != null ? myCurrentEditor.stopCellEditing() : true;
  }

  /**
   * Reached through the listener; it removes the listener and the component, clears the editor and
   * the realizer and gives control back to the parent mode.
   */
  protected void cellEditingCanceled() {
    if (myCurrentEditor != null) {
      myCurrentEditor.removeCellEditorListener(myCellEditorListener);
      removeEditor();
      myCurrentEditor = null;
      myCurrentEditedNodeRealizer = null;
      reactivateParent();
    }
  }

  /**
   * Same teardown as for a cancel, in the same order: listener, component, editor and realizer
   * fields, parent mode.
   */
  protected void cellEditingStopped() {
    if (myCurrentEditor != null) {
      myCurrentEditor.removeCellEditorListener(myCellEditorListener);
      removeEditor();

      myCurrentEditor = null;
      myCurrentEditedNodeRealizer = null;
      reactivateParent();
    }
  }

  @Override
  public void reactivateParent() {
    super.reactivateParent();
  }

  @Override
  public void cancelEditing() throws UnsupportedOperationException {
    super.cancelEditing();
  }

  @Override
  protected void setEditing(boolean editing) {
    super.setEditing(editing);
  }

  @Override
  public void activate(boolean b) {
    super.activate(b);
  }

  /**
   * Forwards mouse moves to the editor's delegating mode, if one is installed.
   */
  @Override
  public void mouseMoved(MouseEvent e) {
    if (myEventsDelegatingMode != null) {
      myEventsDelegatingMode.mouseMoved(e);
    }
  }

  /**
   * A press on empty canvas or on a different node commits the edit, falling back to cancel if the
   * editor refuses.
   */
  private void cancelEditingIfAnotherNodeWasClicked(@NotNull MouseEvent e) {
    if (e == null) {
      throwNotNullViolation(1);
    }
    if (e.getID() == MouseEvent.MOUSE_PRESSED && isCellEditing()) {
      HitInfo hitInfo = getHitInfo(e);
      Node hitNode = hitInfo.getHitNode();
      if (hitNode == null || hitNode != myCurrentEditedNodeRealizer.getNode()) {
        if (!stopCellEditing()) {
          cancelCellEditing();
        }
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (myEventsDelegatingMode != null) {
      myEventsDelegatingMode.mouseReleased(e);
    }
    // The event is forwarded first, so the editor component sees it before this mode checks
    // whether editing should end.
    processEditingEvent(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (myEventsDelegatingMode != null) {
      myEventsDelegatingMode.mouseDragged(e);
    }
    processEditingEvent(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (myEventsDelegatingMode != null) {
      myEventsDelegatingMode.mousePressed(e);
    }
    processEditingEvent(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (myEventsDelegatingMode != null) {
      myEventsDelegatingMode.mouseClicked(e);
    }
    processEditingEvent(e);
  }
  
  /**
   * First ends an edit on a press elsewhere; then, only when NodeRealizer.z is true, it may start
   * an edit or end one because of the focus owner.
   */
  private void processEditingEvent(MouseEvent e) {
    cancelEditingIfAnotherNodeWasClicked(e);

    if (!NodeRealizer.z) {
      return;
    }

    startOrStopEditing(e);
  }

  protected void installEditor(@NotNull JComponent editorComponent, NodeRealizer r) {
    if (editorComponent == null) {
      throwNotNullViolation(2);
    }

    // With no explicit next component, focus traversal out of the editor goes back to the canvas.
    if (editorComponent.getNextFocusableComponent() == null) {
      editorComponent.setNextFocusableComponent(view.getCanvasComponent());
    }

    JComponent canvasContainer = getCanvasContainer();
    canvasContainer.add(editorComponent);

    myCurrentEditorComponent = editorComponent;
    // One translation by the node's top-left corner is handed to both the delegating mode and the
    // drawable, so both place the component at the same spot; a node at (100, 40) gives the
    // component its origin at (100, 40).
    AffineTransform transform = AffineTransform.getTranslateInstance(r.getX(), r.getY());
    JByToSwingEventsDelegatingMode delegatingMode = new JByToSwingEventsDelegatingMode(true);
    // Installed as the child mode so it receives mouse events while editing; removeEditor hands
    // control back with reactivateParent.
    setChild(delegatingMode, null, null, null);

    delegatingMode.addDelegateComponent(editorComponent, transform);
    myEventsDelegatingMode = delegatingMode;
    myEditorComponentDrawable = new JBGraphEditorComponentDrawable(canvasContainer, editorComponent, transform);
    view.addDrawable(myEditorComponentDrawable);

    // The bounds start at (0, 0) because the placement comes from the transform; the size is the
    // node size truncated, so an 80.7 x 30.2 node gives 80 x 30.
    editorComponent.setBounds(0, 0, (int)r.getWidth(), (int)r.getHeight());
    editorComponent.validate();
    editorComponent.requestFocusInWindow();
    editorComponent.repaint();

    // Registered once per edit; removeEditor unregisters it and sets it to null, so the next
    // install registers a fresh one.
    if (myFocusOwnerChangeListener == null) {
      KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      myFocusOwnerChangeListener = new MyFocusOwnerListener(focusManager);

      focusManager.addPropertyChangeListener("permanentFocusOwner", myFocusOwnerChangeListener);
    }
  }

  protected void removeEditor() {
    if (myFocusOwnerChangeListener != null) {
      KeyboardFocusManager.getCurrentKeyboardFocusManager()
        .removePropertyChangeListener("permanentFocusOwner", myFocusOwnerChangeListener);
      myFocusOwnerChangeListener = null;
    }

    if (myCurrentEditorComponent != null) {
      // Control leaves the child delegating mode before its component is taken away.
      myEventsDelegatingMode.reactivateParent();
      JComponent canvasContainer = getCanvasContainer();
      canvasContainer.remove(myCurrentEditorComponent);
      view.removeDrawable(myEditorComponentDrawable);
      // Repaint so the canvas no longer shows the removed component.
      view.getCanvasComponent().repaint();
      myEventsDelegatingMode = null;
    }
    myCurrentEditorComponent = null;
  }

  /**
   * @param component the component that currently owns the focus
   */
  private void cancelEditingIfOutsideEditor(Component component) {
    // Focus on the canvas itself never ends the edit.
    if (component instanceof Graph2DCanvas) return;
    boolean yFilesFlag = NodeRealizer.z;

    if (isCellEditing()) {
      JComponent canvasContainer = getCanvasContainer();
      Component current = component;
      // Walks up from the focus owner; reaching the canvas container means focus is inside the
      // editor, so editing continues.
      while (current != null && current != canvasContainer) {
        // A window or a top-level applet ends the edit only if it is the view's own root; focus in
        // any other window leaves the edit open.
        if ((current instanceof Window) ||
            ((current instanceof Applet) && current.getParent() == null)) {
          if (current == SwingUtilities.getRoot(view)) {
            if (!stopCellEditing()) {
              cancelCellEditing();
            }
          }
          return;
        }
        // When NodeRealizer.z is true, only the focus owner itself is examined, not its ancestors.
        if (yFilesFlag) return;
        current = current.getParent();
      }
    }
  }

  @NotNull
  private JComponent getCanvasContainer() {
    JComponent canvasContainer = view.getCanvasComponent();
    // A null canvas is reported as a broken return value (IllegalStateException) rather than a bad
    // argument.
    if (canvasContainer == null) {
      throwNotNullViolation(3);
    }
    return canvasContainer;
  }

  /**
   * Connects the editor's stop and cancel notifications to this mode's teardown methods.
   */
  private final class MyCellEditorListener implements CellEditorListener {
    @Override
    public void editingStopped(ChangeEvent e) {
      cellEditingStopped();
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
      cellEditingCanceled();
    }
  }

  /**
   * Re-runs the focus check on every permanentFocusOwner change, so moving focus to the view's
   * root window ends the edit even without a mouse event.
   */
  private final class MyFocusOwnerListener implements PropertyChangeListener {
    @NotNull private final KeyboardFocusManager myFocusManager;

    public MyFocusOwnerListener(@NotNull KeyboardFocusManager focusManager) {
      if (focusManager == null) {
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "focusManager", "com/intellij/openapi/graph/impl/view/JBCellEditorMode$MyFocusOwnerListener", "<init>"));
      }
      myFocusManager = focusManager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      Component permanentFocusOwner = myFocusManager.getPermanentFocusOwner();
      cancelEditingIfOutsideEditor(permanentFocusOwner);
    }
  }
  /**
   * Index 0, 1 and 2 name the null argument of shouldStartCellEditing,
   * cancelEditingIfAnotherNodeWasClicked and installEditor and throw IllegalArgumentException;
   * index 3 reports the null canvas and throws IllegalStateException.
   */
  private static void throwNotNullViolation(int i) {
    String format = i == 3 ? "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    Object[] args = new Object[i == 3 ? 2 : 3];
    switch(i) {
      case 3:
        args[0] = "com/intellij/openapi/graph/impl/view/JBCellEditorMode";
        args[1] = "getCanvasComponent";
        break;
      default:
        args[0] = i == 2 ? "editorComponent" : "event";
        args[1] = "com/intellij/openapi/graph/impl/view/JBCellEditorMode";
        args[2] = i == 1 ? "cancelEditingIfAnotherNodeWasClicked" : (i == 2 ? "installEditor" : "shouldStartCellEditing");
    }

    String message = String.format(format, args);
    switch(i) {
      case 3:
        throw new IllegalStateException(message);
      default:
        throw new IllegalArgumentException(message);
    }
  }
}
