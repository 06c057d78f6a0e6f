// Stand-in for the platform's completion result set: keeps the elements whose lookup string starts with the prefix.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

public class CompletionResultSet {
  private final String myPrefix;
  private final List<LookupElement> myElements = new ArrayList<>();
  private boolean myStopped;

  public CompletionResultSet(String prefix) { myPrefix = prefix; }

  public void addElement(LookupElement element) {
    if (element.getLookupString().startsWith(myPrefix)) myElements.add(element);
  }

  public void addAllElements(Iterable<? extends LookupElement> elements) { elements.forEach(this::addElement); }

  public void stopHere() { myStopped = true; }

  public boolean isStopped() { return myStopped; }

  public List<LookupElement> getElements() { return myElements; }
}
