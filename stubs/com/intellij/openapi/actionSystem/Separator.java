// Stand-in for the platform's action separator, optionally titled.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

public final class Separator extends AnAction {
  public Separator() { }

  public Separator(Supplier<String> text) { super(text); }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
