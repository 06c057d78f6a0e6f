// Stand-in for the platform's holder of the highlights one pass adds.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;

import java.util.ArrayList;
import java.util.List;

public class HighlightInfoHolder {
  private final List<HighlightInfo> myInfos = new ArrayList<>();

  public boolean add(HighlightInfo info) { return info != null && myInfos.add(info); }

  public int size() { return myInfos.size(); }

  public HighlightInfo get(int i) { return myInfos.get(i); }
}
