// Stand-in for the platform's keyboard shortcut: one or two keystrokes.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public final class KeyboardShortcut extends Shortcut {
  private final KeyStroke myFirstKeyStroke;
  private final KeyStroke mySecondKeyStroke;

  public KeyboardShortcut(KeyStroke firstKeyStroke, KeyStroke secondKeyStroke) {
    myFirstKeyStroke = firstKeyStroke;
    mySecondKeyStroke = secondKeyStroke;
  }

  public static KeyboardShortcut fromString(String keystroke) {
    // An unparsable string gives a shortcut whose first keystroke is null here, where the platform
    // asserts that the string parsed.
    return new KeyboardShortcut(KeyStroke.getKeyStroke(keystroke), null);
  }

  public KeyStroke getFirstKeyStroke() { return myFirstKeyStroke; }
  public KeyStroke getSecondKeyStroke() { return mySecondKeyStroke; }
}
