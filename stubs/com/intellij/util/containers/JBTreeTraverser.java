// Stand-in for the platform's tree traverser: depth-first from the root.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class JBTreeTraverser<T> {
  private final T myRoot;
  private final Function<T, Iterable<? extends T>> myChildren;

  public JBTreeTraverser(T root, Function<T, Iterable<? extends T>> children) {
    myRoot = root;
    myChildren = children;
  }

  /**
   * Walks the whole tree now into a fixed list; the platform's traversal is lazy, walking the tree
   * as it is iterated.
   */
  public Iterable<T> preOrderDfsTraversal() {
    List<T> result = new ArrayList<>();
    collect(myRoot, result);
    return result;
  }

  private void collect(T node, List<T> result) {
    if (node == null) return;
    result.add(node);
    for (T child : myChildren.apply(node)) collect(child, result);
  }

  public T find(Condition<? super T> condition) { return find(myRoot, condition); }

  private T find(T node, Condition<? super T> condition) {
    if (node == null) return null;
    if (condition.value(node)) return node;
    for (T child : myChildren.apply(node)) {
      T found = find(child, condition);
      if (found != null) return found;
    }
    return null;
  }
}
