// Stand-in for the platform's range marker.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;

public interface RangeMarker {
  TextRange getTextRange();

  default void dispose() { }
}
