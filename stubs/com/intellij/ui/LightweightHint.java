// Stand-in for the platform's lightweight hint.
package com.intellij.ui;

import javax.swing.JComponent;

public class LightweightHint {
  private final JComponent myComponent;
  /**
   * Unlike the platform's hint, visible before being shown.
   */
  private boolean myVisible = true;

  public LightweightHint(JComponent component) { myComponent = component; }

  public JComponent getComponent() { return myComponent; }

  public boolean isVisible() { return myVisible; }

  public void hide() { myVisible = false; }
}
