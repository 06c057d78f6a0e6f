/*
 * Painting and bounds share one transform. paint draws the component in its own coordinates under
 * that transform, and getBounds maps the component's size rectangle through the same transform.
 */
package com.intellij.openapi.graph.impl.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

import y.view.Drawable;

/**
 * Paints an in-place editor component at its world position (the transform) while it is installed in the canvas.
 */
public class JBGraphEditorComponentDrawable implements Drawable {
  private final JComponent myCanvasContainer;
  private final JComponent myEditorComponent;
  private final AffineTransform myTransform;

  public JBGraphEditorComponentDrawable(JComponent canvasContainer, JComponent editorComponent, AffineTransform transform) {
    myCanvasContainer = canvasContainer;
    myEditorComponent = editorComponent;
    myTransform = transform;
  }

  @Override
  public void paint(Graphics2D g) {
    // Draws nothing once the component is no longer a child of the canvas container.
    if (myEditorComponent.getParent() != myCanvasContainer) return;
    // Works on a copy so the transform does not leak into the caller's graphics; dispose in
    // finally releases the copy even if paint throws.
    Graphics2D graphics = (Graphics2D)g.create();
    try {
      graphics.transform(myTransform);
      myEditorComponent.paint(graphics);
    }
    finally {
      graphics.dispose();
    }
  }

  @Override
  public Rectangle getBounds() {
    // Example: a 100×20 component under a transform mapping (x, y) to (2x+10, 2y+5) gives bounds
    // at (10, 5) sized 200×40.
    return myTransform.createTransformedShape(new Rectangle(myEditorComponent.getSize())).getBounds();
  }
}
