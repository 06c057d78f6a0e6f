// Stand-in for the platform's splitter: two components, the second may be absent.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.GridLayout;

public class JBSplitter extends JPanel {
  private final boolean myVertical;
  private final float myProportion;
  private JComponent myFirst;
  private JComponent mySecond;

  public JBSplitter(boolean vertical, float proportion) {
    myVertical = vertical;
    myProportion = proportion;
  }

  public boolean getOrientation() { return myVertical; }
  public float getProportion() { return myProportion; }
  public JComponent getFirstComponent() { return myFirst; }
  public void setFirstComponent(JComponent component) { myFirst = component; rebuild(); }
  public JComponent getSecondComponent() { return mySecond; }
  public void setSecondComponent(JComponent component) { mySecond = component; rebuild(); }

  private void rebuild() {
    removeAll();
    // Splits the space evenly and ignores the proportion; the platform splitter gives the first
    // component that share.
    setLayout(new GridLayout(myVertical ? 0 : 1, myVertical ? 1 : 0));
    if (myFirst != null) add(myFirst);
    if (mySecond != null) add(mySecond);
  }
}
