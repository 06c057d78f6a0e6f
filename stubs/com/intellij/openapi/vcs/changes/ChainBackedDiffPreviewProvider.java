// Stand-in for the VCS API's diff preview provider backed by a request chain.
package com.intellij.openapi.vcs.changes;

import com.intellij.diff.chains.DiffRequestChain;

public interface ChainBackedDiffPreviewProvider extends DiffPreviewProvider {
  DiffRequestChain createDiffRequestChain();
}
