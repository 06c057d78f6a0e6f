// Stand-in for the diff API's virtual file over a request chain.
package com.intellij.diff.editor;

import com.intellij.diff.chains.DiffRequestChain;

public class ChainDiffVirtualFile extends DiffViewerVirtualFile {
  private final DiffRequestChain myChain;

  public ChainDiffVirtualFile(DiffRequestChain chain, String name) {
    super(name);
    myChain = chain;
  }

  public DiffRequestChain getChain() { return myChain; }
}
