// Stand-in for the platform's icon flags.
package com.intellij.openapi.util;

public interface Iconable {
  int ICON_FLAG_VISIBILITY = 0x0001;
  int ICON_FLAG_READ_STATUS = 0x0002;
}
