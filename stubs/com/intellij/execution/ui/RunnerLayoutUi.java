// Stand-in for the platform's run tab layout: a list of contents (tabs).
package com.intellij.execution.ui;

import com.intellij.ui.content.Content;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface RunnerLayoutUi {
  Content createContent(String contentId, JComponent component, String displayName, Icon icon, JComponent toFocus);

  Content addContent(Content content);

  boolean removeContent(Content content, boolean dispose);

  Content[] getContents();

  Content findContent(String contentId);

  void selectAndFocus(Content content, boolean requestFocus, boolean forced);
}
