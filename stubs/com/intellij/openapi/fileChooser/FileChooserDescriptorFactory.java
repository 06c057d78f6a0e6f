// Stand-in for the platform's file chooser settings factory.
package com.intellij.openapi.fileChooser;

public final class FileChooserDescriptorFactory {
  public static FileChooserDescriptor createSingleFolderDescriptor() { return new FileChooserDescriptor(true); }
}
