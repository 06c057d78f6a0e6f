// Stand-in for the UI DSL's horizontal alignment of a cell.
package com.intellij.ui.dsl.builder

enum class AlignX : Align { LEFT, CENTER, RIGHT, FILL }
