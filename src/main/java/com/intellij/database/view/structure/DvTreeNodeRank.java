package com.intellij.database.view.structure;

public enum DvTreeNodeRank {
  // a data source at the top level of the tree
  TL_ROOT,
  // an element of a data source's model
  ELEMENT
}
