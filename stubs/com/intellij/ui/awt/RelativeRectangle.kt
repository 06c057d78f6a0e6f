// Stand-in for the platform's rectangle relative to a component.
package com.intellij.ui.awt

import java.awt.Component
import java.awt.Rectangle
import javax.swing.SwingUtilities

class RelativeRectangle(private val component: Component) {
  fun getRectangleOn(target: Component): Rectangle =
    SwingUtilities.convertRectangle(component.parent ?: component, component.bounds, target)
}
