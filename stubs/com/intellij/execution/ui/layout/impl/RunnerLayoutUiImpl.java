// Stand-in for the platform's run tab layout: contents in order, one selected.
package com.intellij.execution.ui.layout.impl;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.ui.content.Content;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public class RunnerLayoutUiImpl implements RunnerLayoutUi {
  private final RunnerLayout myLayout = new RunnerLayout();
  private final List<Content> myContents = new ArrayList<>();
  private Content mySelected;

  public RunnerLayout getLayout() { return myLayout; }

  public Content getSelectedContent() { return mySelected; }

  @Override
  public Content createContent(String contentId, JComponent component, String displayName, Icon icon, JComponent toFocus) {
    return new Content(contentId, component, displayName);
  }

  @Override
  public Content addContent(Content content) { myContents.add(content); return content; }

  /**
   * The dispose flag is ignored, where the platform disposes the content when it is true;
   * selectAndFocus likewise never requests focus.
   */
  @Override
  public boolean removeContent(Content content, boolean dispose) {
    if (content == mySelected) mySelected = null;
    return myContents.remove(content);
  }

  @Override
  public Content[] getContents() { return myContents.toArray(new Content[0]); }

  @Override
  public Content findContent(String contentId) {
    return myContents.stream().filter(c -> c.getId().equals(contentId)).findFirst().orElse(null);
  }

  @Override
  public void selectAndFocus(Content content, boolean requestFocus, boolean forced) {
    if (content != null && myContents.contains(content)) mySelected = content;
  }
}
