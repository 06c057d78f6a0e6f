// Stand-in for the platform's action allowed during indexing.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() { }

  protected DumbAwareAction(String text) { super(text); }
}
