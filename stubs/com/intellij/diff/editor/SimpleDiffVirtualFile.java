// Stand-in for the diff API's virtual file over one request.
package com.intellij.diff.editor;

import com.intellij.diff.requests.DiffRequest;

public class SimpleDiffVirtualFile extends DiffViewerVirtualFile {
  private final DiffRequest myRequest;

  public SimpleDiffVirtualFile(DiffRequest request) {
    super("Diff");
    myRequest = request;
  }

  public DiffRequest getRequest() { return myRequest; }
}
