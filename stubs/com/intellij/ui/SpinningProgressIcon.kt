// Stand-in for the platform's spinning progress icon: blank.
package com.intellij.ui

import javax.swing.ImageIcon
import java.awt.image.BufferedImage

class SpinningProgressIcon : ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
