// Stand-in for the platform's file chooser settings.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private final boolean myChooseFolders;
  private String myTitle;

  /**
   * The platform's constructor takes six flags, not one.
   */
  public FileChooserDescriptor(boolean chooseFolders) { myChooseFolders = chooseFolders; }

  public boolean isChooseFolders() { return myChooseFolders; }
  public String getTitle() { return myTitle; }

  public FileChooserDescriptor withTitle(String title) {
    myTitle = title;
    return this;
  }
}
