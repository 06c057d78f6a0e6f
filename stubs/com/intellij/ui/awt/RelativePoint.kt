// Stand-in for the platform's point relative to a component.
package com.intellij.ui.awt

import java.awt.Component
import java.awt.Point

class RelativePoint(val originalComponent: Component, val originalPoint: Point = Point()) {
  constructor(e: java.awt.event.MouseEvent) : this(e.component, e.point)
}
