// Stand-in for the platform's receiver of attributed text fragments.
package com.intellij.ui;

public interface ColoredTextContainer {
  void append(String fragment, SimpleTextAttributes attributes);
}
