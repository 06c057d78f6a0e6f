// Stand-in for the platform's UI helpers.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class UIUtil {
  public static Color getTableSelectionForeground(boolean focused) {
    Color color = UIManager.getColor("Table.selectionForeground");
    return color != null ? color : Color.WHITE;
  }

  public static JRootPane getRootPane(Component component) { return component == null ? null : SwingUtilities.getRootPane(component); }

  public static Color getLabelInfoForeground() {
    Color color = UIManager.getColor("Label.disabledForeground");
    return color != null ? color : Color.GRAY;
  }
}
