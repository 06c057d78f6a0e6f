// Stand-in for the platform's status text painted over an empty component.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

public abstract class StatusText {
  private final Component myOwner;
  private String myText = "Nothing to show";

  protected StatusText(Component owner) { myOwner = owner; }

  protected abstract boolean isStatusVisible();

  public Component getOwner() { return myOwner; }

  public String getText() { return myText; }

  public StatusText setText(String text) {
    myText = text;
    return this;
  }

  public void paint(Component owner, Graphics g) {
    if (!isStatusVisible() || myText.isEmpty()) return;
    FontMetrics metrics = g.getFontMetrics();
    g.setColor(Color.GRAY);
    g.drawString(myText, (owner.getWidth() - metrics.stringWidth(myText)) / 2, (owner.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
  }
}
