/*
 * Shared RGB colours of the parallel stacks view. FrameRealizer and JBRoundedLineBorder use the
 * frame, arrow line and background colours for nodes and their borders.
 */
package com.intellij.xdebugger.impl.parallelStacks

import java.awt.Color

val PARALLEL_STACKS_BACKGROUND_COLOR: Color = Color(0xF7F8FA)
val DISABLED_TREE_HINT_TEXT_COLOR: Color = Color(0x6C707E)
val ITEM_SELECTED_COLOR: Color = Color(0x3574F0)
val HOVERED_OVER_COLOR: Color = Color(0xDFE1E5)
val ACTIVE_HEADER_TEXT_COLOR: Color = Color(0x3574F0)
val ACTIVE_FRAME_LINE_COLOR: Color = Color(0x3574F0)
val ARROW_LINE_COLOR: Color = Color(0xA8ADBD)
val FRAME_BACKGROUND_COLOR: Color = Color.WHITE
