// Stand-in for the platform's shortcut.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
