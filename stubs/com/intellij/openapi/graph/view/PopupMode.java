// Stand-in for the platform graph API's popup mode.
package com.intellij.openapi.graph.view;

import com.intellij.openapi.util.Key;

public class PopupMode {
  public static final Key<Boolean> IS_POPUP_ACTIVE_KEY = Key.create("Graph.PopupMode.IsPopupActive");
}
