// Stand-in for the platform's scaled dimension (scale 1).
package com.intellij.util.ui

import java.awt.Dimension

class JBDimension(width: Int, height: Int) : Dimension(width, height)
