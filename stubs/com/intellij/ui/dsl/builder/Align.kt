// Stand-in for the UI DSL's alignment of a cell in both directions.
package com.intellij.ui.dsl.builder

interface Align {
  companion object {
    val FILL: Align = object : Align {}
  }
}
