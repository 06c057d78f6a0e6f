// Stand-in for the platform's file presentation helpers (no file colours).
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;

public class VfsPresentationUtil {
  public static Color getFileBackgroundColor(Project project, VirtualFile file) { return null; }
}
