/*
 * Holds the FitSelected icon, a 16 by 16 ARGB image whose pixels are all transparent.
 */
package icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object PlatformDebuggerParallelStacksIcons {
  // blank placeholder
  @JvmField
  val FitSelected: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
