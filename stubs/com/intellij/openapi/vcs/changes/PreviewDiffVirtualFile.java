// Stand-in for the VCS API's virtual file of a diff preview.
package com.intellij.openapi.vcs.changes;

import com.intellij.diff.editor.DiffViewerVirtualFile;

public class PreviewDiffVirtualFile extends DiffViewerVirtualFile {
  private final DiffPreviewProvider myProvider;

  public PreviewDiffVirtualFile(DiffPreviewProvider provider) {
    super("Preview");
    myProvider = provider;
  }

  public DiffPreviewProvider getProvider() { return myProvider; }
}
