// Stand-in for the platform's action place names.
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static final String MAIN_MENU = "MainMenu";
  public static final String ACTION_SEARCH = "GoToAction";
  public static final String KEYBOARD_SHORTCUT = "keyboard shortcut";
  public static final String TOOLBAR = "Toolbar";
  public static final String POPUP = "popup";
  public static final String UNKNOWN = "unknown";

  public static boolean isMainMenuOrActionSearch(String place) {
    return MAIN_MENU.equals(place) || ACTION_SEARCH.equals(place);
  }
}
