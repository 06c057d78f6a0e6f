/*
 * Holds one shared 16×16 ARGB icon that is never drawn on, so every pixel stays transparent.
 */
package com.intellij.qml.common.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class QmlCommonIcons {
  /** A blank placeholder. */
  public static final Icon Qml = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
