// Stand-in for the platform's UI helpers.
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.UIManager;

public final class UIUtil {
  public static Color getTableSelectionForeground(boolean focused) {
    Color color = UIManager.getColor("Table.selectionForeground");
    return color != null ? color : Color.WHITE;
  }
}
