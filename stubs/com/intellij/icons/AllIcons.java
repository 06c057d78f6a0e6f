// Stand-in for the platform's icon set: blank icons.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  /**
   * Each call makes a new transparent 16 by 16 image; the platform loads drawn icons.
   */
  private static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }

  public static final class Graph {
    public static final Icon ZoomIn = blank();
    public static final Icon ZoomOut = blank();
    public static final Icon ActualZoom = blank();
    public static final Icon Layout = blank();
  }

  public static final class General {
    public static final Icon FitContent = blank();
  }

  public static final class Ide {
    public static final Icon External_link_arrow = blank();
  }

  public static final class CodeWithMe {
    public static final Icon CwmInvite = blank();
    public static final Icon CwmAccess = blank();
    public static final Icon CwmEdit = blank();
    public static final Icon CwmReadOnly = blank();
  }
}
