// Stand-in for the platform's structure-view model.
package com.intellij.ide.structureView;

public interface StructureViewModel {
  StructureViewTreeElement getRoot();

  interface ElementInfoProvider extends StructureViewModel {
    boolean isAlwaysShowsPlus(StructureViewTreeElement element);

    boolean isAlwaysLeaf(StructureViewTreeElement element);
  }
}
