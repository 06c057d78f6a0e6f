// Stand-in for the platform's structure-view node.
package com.intellij.ide.structureView;

import com.intellij.navigation.ItemPresentation;

public interface StructureViewTreeElement {
  Object getValue();

  ItemPresentation getPresentation();

  StructureViewTreeElement[] getChildren();
}
