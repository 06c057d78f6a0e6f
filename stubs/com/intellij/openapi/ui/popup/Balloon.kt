// Stand-in for the platform's balloon.
package com.intellij.openapi.ui.popup

import com.intellij.ui.awt.RelativePoint

open class Balloon {
  enum class Position { below, above, atLeft, atRight }

  open fun show(point: RelativePoint, position: Position) {}
}
