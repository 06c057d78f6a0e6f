// Stand-in for the platform's UI helpers.
package com.intellij.util.ui;

import java.awt.Color;
import com.intellij.util.containers.JBTreeTraverser;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class UIUtil {
  public static JBTreeTraverser<Component> uiTraverser(Component component) {
    return new JBTreeTraverser<>(component, c -> c instanceof Container container ? List.of(container.getComponents()) : List.of());
  }

  /**
   * Ignores focused; the platform gives a different color for an unfocused table selection.
   */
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
