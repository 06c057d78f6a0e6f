// Stand-in for the platform's shortcut set of given shortcuts.
package com.intellij.openapi.actionSystem;

public class CustomShortcutSet implements ShortcutSet {
  private final Shortcut[] myShortcuts;

  public CustomShortcutSet(Shortcut... shortcuts) { myShortcuts = shortcuts.clone(); }

  @Override
  public Shortcut[] getShortcuts() { return myShortcuts.clone(); }
}
