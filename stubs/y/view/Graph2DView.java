// Stand-in for the graph library's view: a canvas with zoom and view point, view modes and drawables.
package y.view;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

import y.layout.Layouter;

public class Graph2DView extends JComponent implements ViewContainer {
  private Graph2D graph2D;
  private Graph2DCanvas canvas;
  final List<ViewMode> viewModes = new ArrayList<>();
  final List<Drawable> drawables = new ArrayList<>();
  private Graph2DRenderer renderer = new DefaultGraph2DRenderer();
  private BackgroundRenderer backgroundRenderer;
  private boolean antialiasedPainting;
  private int horizontalPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
  private int verticalPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;

  public Graph2DView() { this(new Graph2D()); }

  public Graph2DView(Graph2D graph) {
    setLayout(new BorderLayout());
    setGraph2D(graph);
    new Graph2DCanvas(this);
  }

  /** Called by the canvas constructor: a new canvas replaces the current one. */
  void setCanvas(Graph2DCanvas newCanvas) {
    if (canvas != null) remove(canvas);
    canvas = newCanvas;
    add(newCanvas, BorderLayout.CENTER);
    MouseDispatcher dispatcher = new MouseDispatcher();
    newCanvas.addMouseListener(dispatcher);
    newCanvas.addMouseMotionListener(dispatcher);
  }

  @Override public Graph2DView getCurrentView() { return this; }

  public Graph2D getGraph2D() { return graph2D; }

  public void setGraph2D(Graph2D graph) {
    graph2D = graph;
    graph.setCurrentView(this);
  }

  public JComponent getCanvasComponent() { return canvas; }

  public double getZoom() { return canvas.tb; }

  public void setZoom(double zoom) { canvas.tb = zoom; }

  public Point2D getViewPoint2D() { return new Point2D.Double(canvas.jb.x, canvas.jb.y); }

  public void setViewPoint2D(double x, double y) { canvas.jb = new Point2D.Double(x, y); }

  public double toWorldCoordX(int x) { return x / getZoom() + canvas.jb.x; }

  public double toWorldCoordY(int y) { return y / getZoom() + canvas.jb.y; }

  public int toViewCoordX(double x) { return (int)Math.round((x - canvas.jb.x) * getZoom()); }

  public int toViewCoordY(double y) { return (int)Math.round((y - canvas.jb.y) * getZoom()); }

  public void setGridMode(boolean visible) { canvas.lb = visible; }

  public void setGridType(int type) { canvas.j = type; }

  public void setGridResolution(double resolution) {
    canvas.s = resolution;
    canvas.q = resolution;
  }

  public void updateView() { repaint(); }

  public void updateView(Rectangle2D rect) { updateView(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()); }

  public void updateView(double x, double y, double w, double h) {
    canvas.repaint(toViewCoordX(x) - 1, toViewCoordY(y) - 1, (int)Math.ceil(w * getZoom()) + 2, (int)Math.ceil(h * getZoom()) + 2);
  }

  /**
   * This stub only stores the policies and has no scroll bars, whereas the library's view shows or
   * hides its scroll bars according to them.
   */
  public void setScrollBarPolicy(int horizontalMode, int verticalMode) {
    horizontalPolicy = horizontalMode;
    verticalPolicy = verticalMode;
  }

  public int getHorizontalScrollBarPolicy() { return horizontalPolicy; }

  public void setHorizontalScrollBarPolicy(int mode) { horizontalPolicy = mode; }

  public int getVerticalScrollBarPolicy() { return verticalPolicy; }

  public void setVerticalScrollBarPolicy(int mode) { verticalPolicy = mode; }

  public boolean isAntialiasedPainting() { return antialiasedPainting; }

  /**
   * This stub only stores the flag and nothing here reads it, whereas the library's view paints
   * with antialiasing when it is on.
   */
  public void setAntialiasedPainting(boolean antialiased) { antialiasedPainting = antialiased; }

  public BackgroundRenderer getBackgroundRenderer() { return backgroundRenderer; }

  public void setBackgroundRenderer(BackgroundRenderer renderer) { backgroundRenderer = renderer; }

  public Graph2DRenderer getGraph2DRenderer() { return renderer; }

  public void setGraph2DRenderer(Graph2DRenderer renderer) { this.renderer = renderer; }

  public void addViewMode(ViewMode mode) {
    mode.setActiveView(this);
    viewModes.add(mode);
    mode.activate(true);
    mode.init();
  }

  public void removeViewMode(ViewMode mode) {
    viewModes.remove(mode);
    mode.activate(false);
  }

  public void addDrawable(Drawable drawable) { drawables.add(drawable); }

  public void removeDrawable(Drawable drawable) { drawables.remove(drawable); }

  public void applyLayout(Layouter layouter) {
    layouter.doLayout(graph2D);
    updateView();
  }

  /** Hands canvas mouse events to the active top-level view modes. */
  private final class MouseDispatcher implements MouseListener, MouseMotionListener {
    private List<ViewMode> active() {
      List<ViewMode> modes = new ArrayList<>();
      for (ViewMode mode : viewModes) if (mode.isActive()) modes.add(mode);
      return modes;
    }

    @Override public void mouseClicked(MouseEvent e) { for (ViewMode m : active()) m.mouseClicked(e); }

    @Override public void mousePressed(MouseEvent e) { for (ViewMode m : active()) m.mousePressed(e); }

    @Override public void mouseReleased(MouseEvent e) { for (ViewMode m : active()) m.mouseReleased(e); }

    @Override public void mouseEntered(MouseEvent e) { for (ViewMode m : active()) m.mouseEntered(e); }

    @Override public void mouseExited(MouseEvent e) { for (ViewMode m : active()) m.mouseExited(e); }

    @Override public void mouseDragged(MouseEvent e) { for (ViewMode m : active()) m.mouseDragged(e); }

    @Override public void mouseMoved(MouseEvent e) { for (ViewMode m : active()) m.mouseMoved(e); }
  }
}
