// Stand-in for the platform's action.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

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

  private ShortcutSet myShortcutSet;

  public ShortcutSet getShortcutSet() { return myShortcutSet; }

  /** Binds the first keystroke of each keyboard shortcut in the component's tree to this action. */
  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component) {
    myShortcutSet = shortcutSet;
    if (component == null) return;
    for (Shortcut shortcut : shortcutSet.getShortcuts()) {
      if (!(shortcut instanceof KeyboardShortcut keyboardShortcut) || keyboardShortcut.getFirstKeyStroke() == null) continue;
      component.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyboardShortcut.getFirstKeyStroke(), this);
      component.getActionMap().put(this, new javax.swing.AbstractAction() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // The action runs with no update and an empty data context in this stub, while the
          // platform updates it first and passes the focused component's data.
          AnAction.this.actionPerformed(AnActionEvent.createEvent(DataContext.EMPTY_CONTEXT, getTemplatePresentation().clone(), "keyboard shortcut"));
        }
      });
    }
  }

  public final void registerCustomShortcutSet(int keyCode, int modifiers, javax.swing.JComponent component) {
    registerCustomShortcutSet(new CustomShortcutSet(new KeyboardShortcut(javax.swing.KeyStroke.getKeyStroke(keyCode, modifiers), null)), component);
  }
}
