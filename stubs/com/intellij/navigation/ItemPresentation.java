// Stand-in for the platform's presentation of an item in a tree or list.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
  String getPresentableText();

  Icon getIcon(boolean unused);
}
