// Stand-in for the platform's action.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() { }

  public AnAction(String text) { myTemplatePresentation.setText(text); }

  public AnAction(Supplier<String> text) { myTemplatePresentation.setText(text); }

  public AnAction(Supplier<String> text, Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setIcon(icon);
  }

  public AnAction(String text, String description, Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  public AnAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    this(text.get(), description.get(), icon);
  }

  public final Presentation getTemplatePresentation() { return myTemplatePresentation; }

  public final String getTemplateText() { return myTemplatePresentation.getText(); }

  public ActionUpdateThread getActionUpdateThread() { return ActionUpdateThread.EDT; }

  public void update(AnActionEvent e) { }

  public abstract void actionPerformed(AnActionEvent e);
}
