// Stand-in for the platform's kind of UI an action event comes from.
package com.intellij.openapi.actionSystem;

public interface ActionUiKind {
  ActionUiKind NONE = new ActionUiKind() {};
}
