// Stand-in for the platform's component-with-empty-text contract.
package com.intellij.util.ui;

public interface ComponentWithEmptyText {
  StatusText getEmptyText();
}
