// Stand-in for the platform's component painting attributed text fragments in a row.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class SimpleColoredComponent extends JComponent implements ColoredTextContainer {
  private final List<String> myFragments = new ArrayList<>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();

  public SimpleColoredComponent() {
    setOpaque(true);
    Font font = UIManager.getFont("Label.font");
    setFont(font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12));
    Color foreground = UIManager.getColor("Label.foreground");
    setForeground(foreground != null ? foreground : Color.BLACK);
  }

  @Override
  public void append(String fragment, SimpleTextAttributes attributes) {
    myFragments.add(fragment);
    myAttributes.add(attributes);
  }

  public void clear() {
    myFragments.clear();
    myAttributes.clear();
  }

  @Override
  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    FontMetrics metrics = getFontMetrics(getFont());
    int width = 0;
    for (int i = 0; i < myFragments.size(); i++) {
      width += getFontMetrics(getFont().deriveFont(myAttributes.get(i).getStyle())).stringWidth(myFragments.get(i));
    }
    Insets insets = getInsets();
    return new Dimension(width + insets.left + insets.right + 4, metrics.getHeight() + insets.top + insets.bottom);
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    int x = getInsets().left + 2;
    int baseline = getInsets().top + getFontMetrics(getFont()).getAscent();
    for (int i = 0; i < myFragments.size(); i++) {
      // Only the font style and foreground colour are used, unlike the platform component, which
      // also paints fragment backgrounds and wave colours.
      SimpleTextAttributes attributes = myAttributes.get(i);
      g.setFont(getFont().deriveFont(attributes.getStyle()));
      g.setColor(attributes.getFgColor() != null ? attributes.getFgColor() : getForeground());
      g.drawString(myFragments.get(i), x, baseline);
      x += g.getFontMetrics().stringWidth(myFragments.get(i));
    }
  }
}
