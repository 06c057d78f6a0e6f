// Stand-in for the platform's tab content.
package com.intellij.ui.content;

import javax.swing.JComponent;

/**
 * Content is a class made with a constructor here. In the platform it is an interface built by
 * ContentFactory.
 */
public class Content {
  private final String myId;
  private final JComponent myComponent;
  private final String myDisplayName;
  private boolean myCloseable = true;

  public Content(String id, JComponent component, String displayName) {
    myId = id;
    myComponent = component;
    myDisplayName = displayName;
  }

  public String getId() { return myId; }
  public JComponent getComponent() { return myComponent; }
  public String getDisplayName() { return myDisplayName; }
  public boolean isCloseable() { return myCloseable; }
  public void setCloseable(boolean closeable) { myCloseable = closeable; }
}
